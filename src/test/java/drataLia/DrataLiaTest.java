/*
 * Tests the main DrataLia window end to end. It covers startup with and without a -d directory,
 * the listing produced for each combination of pattern, subdirectory, full-path, prefix and
 * separator options, the warnings that stop processing, cancelling a scan that never ends, and the
 * directory chooser. Options are set on the private fields by reflection through muda. lista runs
 * a scan and turns the result text into a sorted set, so the order in which files are found does
 * not matter.
 */
package drataLia;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.TreeSet;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Test;

import basico.FormResult;

public class DrataLiaTest extends Janelas {

    /**
     * Text fields take a String and any other control is treated as a button whose selection is
     * set, so valor must match the field's kind or the cast fails.
     */
    private static void muda(DrataLia f, String nome, Object valor) throws Exception {
        naEdt(() -> {
            Object c = campo(f, nome);
            if (c instanceof JTextField) ((JTextField) c).setText((String) valor);
            else ((AbstractButton) c).setSelected((Boolean) valor);
            return null;
        });
    }

    /** Processa e devolve as linhas do resultado, como conjunto ordenado. */
    private static TreeSet<String> lista(DrataLia f) throws Exception {
        FormResult r = processa(f);
        assertNotNull("Processa não abriu o resultado", r);
        String texto = texto(r);
        // Disposes the result window so that the next processa finds only the newly opened one.
        naEdt(() -> { r.dispose(); return null; });
        // Lines are split on \n; a trailing newline adds no empty element, because split drops
        // trailing empty strings.
        return new TreeSet<String>(Arrays.asList(texto.split("\n")));
    }

    private static TreeSet<String> conj(String... s) {
        return new TreeSet<String>(Arrays.asList(s));
    }

    @Test
    public void inicioComESemDiretorio() throws Exception {
        String dir = tmp.getRoot().getPath();
        // "-d" supplies the base directory that appears in txtDirBase.
        DrataLia.main(new String[] { "-d", dir });
        Frame f = (Frame) espera("janela principal", () -> janela(DrataLia.class, JTextField.class));
        assertEquals("DrataLia - InfoExemplo", f.getTitle());
        assertEquals(dir, naEdt(() -> ((JTextField) campo(f, "txtDirBase")).getText()));
        // Closes the first window so that the second espera cannot find it again.
        fechaTudo();
        DrataLia.main(new String[0]);
        Frame g = (Frame) espera("janela principal", () -> janela(DrataLia.class, JTextField.class));
        assertEquals("", naEdt(() -> ((JTextField) campo(g, "txtDirBase")).getText()));
    }

    @Test
    public void processaListaConformeAsOpcoes() throws Exception {
        DrataLia f = principal();
        // With the default options, every file is listed recursively, relative to the base, with
        // forward slashes.
        assertEquals(conj("a.txt", "b.TXT", "c.java", "sub/d.txt", "sub/deep/e.txt"), lista(f));
        muda(f, "txtPattern", "*.txt");
        // b.TXT matches *.txt, so the extension test ignores case.
        assertEquals(conj("a.txt", "b.TXT", "sub/d.txt", "sub/deep/e.txt"), lista(f));
        muda(f, "chkSubdir", false);
        assertEquals(conj("a.txt", "b.TXT"), lista(f));
        muda(f, "optFullPath", true);
        String base = tmp.getRoot().getPath() + "/";
        // Full path puts the base directory and a single slash before each name.
        assertEquals(conj(base + "a.txt", base + "b.TXT"), lista(f));
        muda(f, "chkSubdir", true);
        muda(f, "optPrefixo", true);
        muda(f, "txtPrefixo", "pre");
        muda(f, "optSepWin", true);
        // The prefix takes the place of the base path, and optSepWin turns every separator into a
        // backslash, as in pre\sub\d.txt.
        assertEquals(conj("pre\\a.txt", "pre\\b.TXT", "pre\\sub\\d.txt", "pre\\sub\\deep\\e.txt"), lista(f));
        muda(f, "txtDirBase", tmp.getRoot().getPath() + "//");
        // A base ending in a doubled slash gives the same names, so extra trailing separators do
        // not leak into the output.
        assertEquals(conj("pre\\a.txt", "pre\\b.TXT", "pre\\sub\\d.txt", "pre\\sub\\deep\\e.txt"), lista(f));
    }

    @Test
    public void cancelarParaORastreio() throws Exception {
        // Dois atalhos para o próprio diretório: o rastreio não acaba sozinho
        File laco = tmp.newFolder("laco");
        Files.createSymbolicLink(new File(laco, "x").toPath(), Paths.get("."));
        Files.createSymbolicLink(new File(laco, "y").toPath(), Paths.get("."));
        DrataLia f = naEdt(() -> new DrataLia(laco.getPath()));
        // clicaDepois lets the endless scan start without the test thread waiting on it.
        clicaDepois(campo(f, "cmdProcessa"));
        FormResult r = (FormResult) espera("resultado", () -> janela(FormResult.class, JTextArea.class));
        // Clicking the exit item while the scan is running cancels it.
        naEdt(() -> { ((JMenuItem) campo(r, "mnuSair")).doClick(); return null; });
        // The main window being enabled again marks the end of the scan, as processa also assumes.
        espera("fim do rastreio", () -> f.isEnabled() ? true : null);
        // Once the scan has stopped, the item reads Sair again.
        assertEquals("Sair", naEdt(() -> ((JMenuItem) campo(r, "mnuSair")).getText()));
    }

    @Test
    public void processaAvisaEDesiste() throws Exception {
        DrataLia f = principal();
        String dir = tmp.getRoot().getPath();
        Object[][] casos = {
            { "txtDirBase", "", "Informe o Diretório Base." },
            { "txtDirBase", dir + "/nao-existe", "Diretório Base Inválido." },
            { "txtPattern", "txt", "Pattern Inválido. (Deve ser \"*.[algo]\"" },
            { "optPrefixo", true, "Informe o Prefixo." } };
        // Each case starts from a valid base and pattern, so only the field it changes can cause
        // the warning.
        for (Object[] caso : casos) {
            muda(f, "txtDirBase", dir);
            muda(f, "txtPattern", "*.*");
            muda(f, (String) caso[0], caso[1]);
            clicaDepois(campo(f, "cmdProcessa"));
            // aviso closes the message dialog, leaving the window ready for the next case.
            assertEquals(caso[2], aviso());
            // No result window may open once a warning has stopped processing.
            assertNull(naEdt(() -> janela(FormResult.class, JTextArea.class)));
        }
    }

    @Test
    public void procuraPoeODiretorioEscolhido() throws Exception {
        DrataLia f = principal();
        File sub = new File(tmp.getRoot(), "sub");
        clicaDepois(campo(f, "cmdProcura"));
        escolhe(sub.getPath());
        // Polls until the chosen directory appears in txtDirBase.
        espera("diretório escolhido", () ->
                ((JTextField) campo(f, "txtDirBase")).getText().equals(sub.getPath()) ? true : null);
    }
}
