/*
 * Stand-in: the app's encrypted string pool is not part of this project, and nothing here decodes
 * it. Each id gives a placeholder made from the id alone (the id as text), the same for the same id.
 */
package unnamed;

public final class StringDecryptor {

    private StringDecryptor() {
    }

    /**
     * Equal ids always give equal text, e.g. -48821749596287L gives "-48821749596287", and keys
     * and names built from ids use that text.
     */
    public static String decrypt(long id) {
        return String.valueOf(id);
    }
}
