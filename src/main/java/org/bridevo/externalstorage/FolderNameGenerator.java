package org.bridevo.externalstorage;

/**
 * Turns a seed into a folder name of lowercase letters and digits, the same name for the same
 * seed.
 */
public final class FolderNameGenerator {
    private static final char[] ALPHABET = "abcdefghijklmnopqrstuvwxyz0123456789".toCharArray();

    public String generate(byte[] seed, int length) {
        StringBuilder name = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            int value = seed[i % seed.length] & 0xff;
            // later rounds over the seed mix in the round so the letters do not repeat
            value = (value + 31 * (i / seed.length)) & 0xff;
            // a name starts with a letter
            name.append(ALPHABET[value % (i == 0 ? 26 : ALPHABET.length)]);
        }
        return name.toString();
    }
}
