/*
 * Drives the FormResult window as a user would, through the Janelas helpers. Each test opens it
 * either by processing the sample tree or directly, then clicks its menu items on the Swing
 * thread. It then waits for an effect outside the window: a saved file, clipboard text or a new
 * PDF. Before end() the exit item reads Cancelar and the items in OCULTOS are hidden; after end()
 * it reads Sair and they are visible.
 */
package basico;

import static org.junit.Assert.*;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;

import org.junit.Test;

import drataLia.Janelas;

public class FormResultTest extends Janelas {

    /**
     * These menu items are hidden until end() is called and shown afterwards.
     */
    private static final String[] OCULTOS = { "mnuSalvar", "mnuImprimir", "mnuCopiar", "mnuSelecionar" };

    /**
     * Runs the click through naEdt, so this returns only after the item's action has finished; use
     * clicaDepois instead when the click opens a modal dialog.
     */
    private static void clica(FormResult r, String item) throws Exception {
        naEdt(() -> { ((JMenuItem) campo(r, item)).doClick(); return null; });
    }

    @Test
    public void salvarGravaOResultado() throws Exception {
        FormResult r = processa(principal());
        File saida = new File(tmp.getRoot(), "saida.txt");
        // clicaDepois is needed because Salvar opens a modal file dialog, which would block naEdt
        // until the dialog closed.
        clicaDepois(campo(r, "mnuSalvar"));
        escolhe(saida.getPath());
        String esperado = texto(r);
        // Polls until the file exists and holds exactly the window's text; null keeps espera
        // waiting.
        espera("arquivo salvo", () -> saida.exists()
                && new String(Files.readAllBytes(saida.toPath())).equals(esperado) ? true : null);
    }

    @Test
    public void selecionarTudoECopiar() throws Exception {
        FormResult r = processa(principal());
        clica(r, "mnuSelecionar");
        clica(r, "mnuCopiar");
        Object copiado = naEdt(() -> Toolkit.getDefaultToolkit().getSystemClipboard()
                .getData(DataFlavor.stringFlavor));
        assertEquals(texto(r), copiado);
    }

    @Test
    public void cancelarESairComPrintEEnd() throws Exception {
        FormResult r = naEdt(() -> new FormResult(null, "Teste"));
        // print and println return true while the window still accepts output.
        assertTrue(naEdt(() -> r.print("a")));
        assertTrue(naEdt(() -> r.println("b")));
        assertEquals("ab\n", texto(r));
        assertEquals("Cancelar", ((JMenuItem) campo(r, "mnuSair")).getText());
        for (String m : OCULTOS)
            assertFalse(m, ((JMenuItem) campo(r, m)).isVisible());
        // Cancelar before end() makes later output return false but leaves the window open.
        clica(r, "mnuSair");
        assertFalse(naEdt(() -> r.println("c")));
        assertTrue(r.isDisplayable());

        FormResult s = naEdt(() -> new FormResult(null, "Teste"));
        naEdt(() -> { s.println("x"); s.end(); return null; });
        assertEquals("Sair", ((JMenuItem) campo(s, "mnuSair")).getText());
        for (String m : OCULTOS)
            assertTrue(m, ((JMenuItem) campo(s, m)).isVisible());
        // After end(), Sair disposes the window.
        clica(s, "mnuSair");
        assertFalse(s.isDisplayable());
    }

    @Test
    public void imprimirMandaOResultadoParaAImpressora() throws Exception {
        FormResult r = processa(principal());
        File pasta = new File(System.getProperty("user.home"), "PDF");
        // Snapshots the PDF folder, so that only a file created by this print counts as a match.
        Set<String> antes = new HashSet<String>(Arrays.asList(pasta.exists() ? pasta.list() : new String[0]));
        clicaDepois(campo(r, "mnuImprimir"));
        JDialog dialogo = (JDialog) espera("diálogo de impressão", () -> janela(Dialog.class, JTabbedPane.class));
        // Presses the print dialog's default button; the check below looks for the output as a new
        // PDF in the user's PDF folder.
        naEdt(() -> { dialogo.getRootPane().getDefaultButton().doClick(); return null; });
        // Whitespace is stripped here and in pdfTexto, so layout differences between the text area
        // and the extracted PDF text do not affect the match.
        String nomes = texto(r).replaceAll("\\s", "");
        espera("PDF impresso", () -> {
            for (String n : pasta.exists() ? pasta.list() : new String[0])
                if (!antes.contains(n) && n.endsWith(".pdf") && pdfTexto(new File(pasta, n)).contains(nomes))
                    return true;
            return null;
        });
    }

    private static String pdfTexto(File pdf) throws Exception {
        // The "-" argument makes pdftotext write the text to standard output instead of a file.
        Process p = new ProcessBuilder("pdftotext", pdf.getPath(), "-").start();
        // The \A delimiter makes next() return the whole stream as one token; an empty stream
        // gives "".
        try (Scanner s = new Scanner(p.getInputStream()).useDelimiter("\\A")) {
            return s.hasNext() ? s.next().replaceAll("\\s", "") : "";
        }
    }
}
