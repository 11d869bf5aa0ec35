/*
 * Checks the Basico string helpers, which fit text to a fixed width by padding or cutting, and
 * NormPath, which ends a path with one separator.
 */
package basico;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BasicoTest {

    @Test
    public void alinhaNaLarguraECortaOExcesso() {
        assertEquals(" ab  ", Basico.StrC("ab", 5));
        assertEquals("   ab", Basico.StrD("ab", 5));
        assertEquals("ab   ", Basico.StrE("ab", 5));
        // Spaces are trimmed and zeros pad the left: " 12 " becomes "12", then "00012" at width 5.
        assertEquals("00012", Basico.StrNum(" 12 ", 5));
        assertEquals("cdef", Basico.StrC("abcdef", 4));
        assertEquals("cdef", Basico.StrD("abcdef", 4));
        assertEquals("abcd", Basico.StrE("abcdef", 4));
        assertEquals("3456", Basico.StrNum("123456", 4));
        assertEquals("   ", Basico.StrE(null, 3));
    }

    @Test
    public void normPathPoeOSeparadorUmaVez() {
        assertEquals("a/b/", Basico.NormPath("a/b", "/"));
        assertEquals("a/b/", Basico.NormPath("a/b/", "/"));
        assertEquals("", Basico.NormPath("", "/"));
    }
}
