// Stand-in for the Minecraft server's Bukkit API (none is served): only what the plugin calls.
package org.bukkit;

/** The colour and format codes the plugin names; each prints as the section sign and its code. */
public enum ChatColor {
    GRAY('7'), AQUA('b'), GREEN('a'), RED('c'), LIGHT_PURPLE('d'), WHITE('f'),
    BOLD('l'), UNDERLINE('n'), ITALIC('o'), RESET('r');

    public static final char COLOR_CHAR = '\u00a7';
    private static final String CODES = "0123456789AaBbCcDdEeFfKkLlMmNnOoRrXx";
    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "" + COLOR_CHAR + code;
    }

    /** Turns altColorChar followed by a code character into a colour code. */
    public static String translateAlternateColorCodes(char altColorChar, String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == altColorChar && CODES.indexOf(chars[i + 1]) >= 0) {
                chars[i] = COLOR_CHAR;
                chars[i + 1] = Character.toLowerCase(chars[i + 1]);
            }
        }
        return new String(chars);
    }
}
