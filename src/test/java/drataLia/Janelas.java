package drataLia;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import basico.FormResult;

/**
 * Base dos testes de janelas: acha janelas e campos e age nelas como um
 * usuário. Toda espera tem limite, para que um diálogo que não vem falhe o teste.
 */
public abstract class Janelas {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Fecha todas as janelas abertas. */
    @After
    public void fechaTudo() throws Exception {
        naEdt(() -> {
            for (Window w : Window.getWindows()) w.dispose();
            return null;
        });
    }

    /** Lê um campo (privado) pelo nome que o código lhe dá. */
    @SuppressWarnings("unchecked")
    public static <T> T campo(Object obj, String nome) throws Exception {
        // getDeclaredField looks only at the object's own class, so the field must be declared
        // there and not in a superclass.
        Field f = obj.getClass().getDeclaredField(nome);
        f.setAccessible(true);
        return (T) f.get(obj);
    }

    /** Executa na thread do Swing e espera o resultado. */
    public static <T> T naEdt(Callable<T> c) throws Exception {
        FutureTask<T> t = new FutureTask<T>(c);
        // Calling this from the Swing thread itself would block until the 20 s timeout, because
        // the queued task cannot run.
        SwingUtilities.invokeLater(t);
        return t.get(20, TimeUnit.SECONDS);
    }

    /** Clica sem esperar: o clique pode abrir um diálogo modal. */
    public static void clicaDepois(AbstractButton b) {
        SwingUtilities.invokeLater(b::doClick);
    }

    /** Espera até 20 s por um valor não nulo. */
    public static <T> T espera(String oQue, Callable<T> c) throws Exception {
        // 200 tries with a 100 ms sleep give about 20 s, plus the time each check takes.
        for (int i = 0; i < 200; i++) {
            T t = naEdt(c);
            if (t != null) return t;
            Thread.sleep(100);
        }
        fail("Não veio: " + oQue);
        // fail throws, so this return is never reached.
        return null;
    }

    /** Janela visível da classe dada que contenha um componente da classe dada. */
    public static Window janela(Class<?> tipo, Class<?> comp) {
        for (Window w : Window.getWindows())
            if (w.isShowing() && tipo.isInstance(w) && acha(w, comp) != null)
                return w;
        return null;
    }

    /** Primeiro componente da classe dada dentro do recipiente. */
    public static <T> T acha(Component c, Class<T> tipo) {
        // The search is depth-first, and the component itself is returned if it matches.
        if (tipo.isInstance(c)) return tipo.cast(c);
        if (c instanceof Container)
            for (Component f : ((Container) c).getComponents()) {
                T t = acha(f, tipo);
                if (t != null) return t;
            }
        return null;
    }

    /** Espera o aviso, fecha-o e devolve a sua mensagem. */
    public static String aviso() throws Exception {
        Window w = espera("aviso", () -> janela(Window.class, JOptionPane.class));
        return naEdt(() -> {
            JOptionPane op = acha(w, JOptionPane.class);
            // Setting the value closes the option pane's dialog as if OK had been pressed.
            op.setValue(JOptionPane.OK_OPTION);
            // valueOf accepts a message of any type, not only a String.
            return String.valueOf(op.getMessage());
        });
    }

    /** Espera o diálogo de arquivos e escolhe nele o caminho dado. */
    public static void escolhe(String caminho) throws Exception {
        Window w = espera("diálogo de arquivos", () -> janela(Window.class, JFileChooser.class));
        naEdt(() -> {
            JFileChooser fc = acha(w, JFileChooser.class);
            fc.setSelectedFile(new File(caminho));
            fc.approveSelection();
            return null;
        });
    }

    /** Abre a janela principal sobre a árvore a.txt, b.TXT, c.java, sub/d.txt, sub/deep/e.txt. */
    public DrataLia principal() throws Exception {
        // mkdirs creates sub and sub/deep before their files. createNewFile leaves files that
        // already exist unchanged.
        new File(tmp.getRoot(), "sub/deep").mkdirs();
        for (String n : new String[] { "a.txt", "b.TXT", "c.java", "sub/d.txt", "sub/deep/e.txt" })
            new File(tmp.getRoot(), n).createNewFile();
        return naEdt(() -> new DrataLia(tmp.getRoot().getPath()));
    }

    /** Clica Processa e devolve a janela de resultado que ele abriu, com o rastreio já terminado. */
    public static FormResult processa(DrataLia f) throws Exception {
        FormResult r = (FormResult) naEdt(() -> {
            ((AbstractButton) campo(f, "cmdProcessa")).doClick();
            return janela(FormResult.class, JTextArea.class);
        });
        espera("fim do rastreio", () -> f.isEnabled() ? true : null);
        return r;
    }

    public static String texto(FormResult r) throws Exception {
        return naEdt(() -> ((JTextArea) campo(r, "txtResult")).getText());
    }
}
