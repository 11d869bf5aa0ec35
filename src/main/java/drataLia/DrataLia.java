/*
 * Lists the files under a chosen base directory whose extension matches a "*.ext" pattern,
 * optionally descending into subdirectories, and shows the list in a FormResult window. The main
 * window gathers the base directory, the pattern, the subdirectory choice, how each name is
 * written (relative to the base, full path, or relative with a prefix) and which separator to
 * print. Processa validates those fields, normalizes their separators, opens the result window and
 * runs RastreiaDir on a new thread. This window stays disabled until the listing has been printed
 * and ended on the event thread. RastreiaDir reads the form fields directly and polls the result
 * window's state, so Cancelar stops the walk.
 */
package drataLia;

import basico.Basico;
import basico.FormResult;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class DrataLia extends JFrame {

    private JTextField txtDirBase;
    private JButton cmdProcura;

    private JTextField txtPattern;
    private JCheckBox chkSubdir;

    private JRadioButton optDirBase;
    private JRadioButton optFullPath;
    private JRadioButton optPrefixo;
    private JTextField txtPrefixo;

    private JRadioButton optSepUnx;
    private JRadioButton optSepWin;

    private JButton cmdProcessa;

    final static String nomSis = "DrataLia";
    final static String nomComplSis = nomSis + " - InfoExemplo";
    
    /**
     * sepSis is the platform separator used to build real paths, and sepAtu is the separator
     * chosen for output. Processa sets both before each run, and RastreiaDir reads them.
     */
    private String sepSis, sepAtu;
    /**
     * The result window of the current run, which RastreiaDir polls to stop when the user cancels.
     */
    private FormResult frmResult;
    
    /**
     * Envelope do programa DrataLia
     * 
     * @param dirBase Diretório base preenchido de entrada
     */
    public DrataLia(String dirBase) {
        // Cria a janela principal
        super(nomComplSis);
        
        URL imgURL = getClass().getResource("/images/dratalia.gif");
        this.setIconImage(new ImageIcon(imgURL).getImage());
        
        // Define a borda segundo o pré-definido na máquina
        // Normalmente, uma borda bem escura, para destacar uma borda mais
        // clara, formando um "entalhe" relevado ou não.
        Border loweredetched = BorderFactory
                .createEtchedBorder(EtchedBorder.LOWERED);

        // 1. Montagem dos campos de entrada e procura de diretórios

        JPanel panel1A = new JPanel();
        panel1A.add(new JLabel("Diretório Base:"));
        txtDirBase = new JTextField(dirBase, 30);
        panel1A.add(txtDirBase);
        cmdProcura = new JButton("Procura");
        panel1A.add(cmdProcura);
        
        JPanel panel1BE = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel1BE.add(new JLabel("Pattern:"));
        // The default "*.*" leaves "*" after its first two characters, and RastreiaDir treats that
        // as matching every file.
        txtPattern = new JTextField("*.*", 5);
        panel1BE.add(txtPattern);
        
        JPanel panel1BD = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        chkSubdir = new JCheckBox("Rastrear subdiretórios", true);
        panel1BD.add(chkSubdir);
        
        JPanel panel1B = new JPanel(new GridLayout(1, 2));
        panel1B.add(panel1BE);
        panel1B.add(panel1BD);
        
        JPanel panel1 = new JPanel(new GridLayout(2, 1));
        TitledBorder title1 = BorderFactory.createTitledBorder(loweredetched,
                "Busca");
        title1.setTitleJustification(TitledBorder.LEFT);
        panel1.setBorder(title1);
        panel1.add(panel1A);
        panel1.add(panel1B);

        // 2. Montagem dos "Forma do Nome dos Arquivos"

        optDirBase = new JRadioButton("A partir do diretório base informado",
                true);
        optFullPath = new JRadioButton("Localização completa (Física)", false);
        optPrefixo = new JRadioButton("Acrescentar Prefixo:", false);
        ButtonGroup bg1 = new ButtonGroup();
        bg1.add(optDirBase);
        bg1.add(optFullPath);
        bg1.add(optPrefixo);
        txtPrefixo = new JTextField(30);
        
        JPanel panel2A = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel2A.add(optDirBase);
        JPanel panel2B = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel2B.add(optFullPath);
        JPanel panel2C = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel2C.add(optPrefixo);
        panel2C.add(txtPrefixo);
        
        JPanel panel2 = new JPanel(new GridLayout(3, 1));
        TitledBorder title2 = BorderFactory.createTitledBorder(loweredetched,
                "Formação do Nomes dos Arquivos");
        title2.setTitleJustification(TitledBorder.LEFT);
        panel2.setBorder(title2);
        panel2.add(panel2A);
        panel2.add(panel2B);
        panel2.add(panel2C);

        // 3. Montagem dos "Separadores"

        JPanel panel3 = new JPanel(new GridLayout(2, 1));
        TitledBorder title3 = BorderFactory.createTitledBorder(loweredetched,
                "Separador de Diretórios");
        title3.setTitleJustification(TitledBorder.LEFT);
        panel3.setBorder(title3);
        optSepUnx = new JRadioButton("/ - Formato Unix", false);
        optSepWin = new JRadioButton("\\ - Formato Windows", false);
        ButtonGroup bg2 = new ButtonGroup();
        bg2.add(optSepUnx);
        bg2.add(optSepWin);
        panel3.add(optSepUnx);
        panel3.add(optSepWin);
        
        // Configura padrão de acordo com a máquina atual
        if (System.getProperty("file.separator").equals("/"))
            optSepUnx.setSelected(true);
        else
            optSepWin.setSelected(true);

        // 4. Botão Processa:

        JPanel panel4 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        cmdProcessa = new JButton("Processa");
        panel4.add(cmdProcessa);

        JPanel panel34 = new JPanel(new BorderLayout());
        panel34.add(panel3, BorderLayout.NORTH);
        panel34.add(panel4, BorderLayout.SOUTH);

        // Associa os eventos

        EventoBotao eb = new EventoBotao();
        cmdProcura.addActionListener(eb);
        cmdProcessa.addActionListener(eb);

        // *****************************************
        // Agora, finalmente, monta a janela inteira
        // *****************************************

        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(panel1, BorderLayout.NORTH);
        contentPane.add(panel2, BorderLayout.CENTER);
        contentPane.add(panel34, BorderLayout.SOUTH);

        // Closing this main window ends the application.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        pack();
        setLocationRelativeTo(null);
        this.setResizable(false);
        this.setVisible(true);
    }

    /**
     * Função principal do programa;<br><br>
     * <b>Uso:</b> DrataLia [-d dirBase]
     * <br><br>
     * @param args args[0] = "-d" - Indica que o argumento seguinte é o dirBase <br>
     *        args[1] = dirBase - Diretório Base (Inicial) para rastreamento
     * 
     */
    public static void main (String[] args) {
        // Unless the first two arguments are "-d dir", the base field starts empty. Any further
        // arguments are ignored.
        String dirBase = "";
        if (args.length >= 2)
            if (args[0].equalsIgnoreCase("-d"))
                dirBase = args[1];
        new DrataLia(dirBase);
    }
    
    private class EventoBotao implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == cmdProcura) ProcuraDir();
            if (e.getSource() == cmdProcessa) Processa();
        }
    }

    private void ProcuraDir() {
        JFileChooser fc = new JFileChooser();
        fc.setDialogTitle("Selecione o diretório");
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // The chooser opens at the typed base directory, and the chosen path replaces the field
        // only when approved.
        fc.setCurrentDirectory (new File(txtDirBase.getText()));
        fc.setDialogType(JFileChooser.CUSTOM_DIALOG);
        if (fc.showDialog(this, "Ok") == JFileChooser.APPROVE_OPTION)
            txtDirBase.setText(fc.getSelectedFile().getPath());
    }

    private void Processa() {
        // Each check below shows a warning, focuses the offending field and returns before
        // anything runs.
        if (txtDirBase.getText().trim().equals(""))
        {
            JOptionPane.showMessageDialog (this,
                    "Informe o Diretório Base.",
                    nomComplSis,
                    JOptionPane.WARNING_MESSAGE);
            txtDirBase.grabFocus();
            return;
        }

        File dir = new File(txtDirBase.getText());
        if (!(dir.isDirectory() && dir.exists()))
        {
            JOptionPane.showMessageDialog (this,
                    "Diretório Base Inválido.",
                    nomComplSis,
                    JOptionPane.WARNING_MESSAGE);
            txtDirBase.grabFocus();
            return;
        }
        
        // The pattern must have at least three characters and start with "*.". For example,
        // "*.txt" keeps "txt" as the extension to match, while "*." or "txt" is rejected.
        if (txtPattern.getText().length() < 3 ||
            !txtPattern.getText().substring(0, 2).equals("*."))
        {
            JOptionPane.showMessageDialog (this,
                    "Pattern Inválido. (Deve ser \"*.[algo]\"",
                    nomComplSis,
                    JOptionPane.WARNING_MESSAGE);
            txtPattern.grabFocus();
            return;
        }

        if (optPrefixo.isSelected() && txtPrefixo.getText().trim().equals(""))
        {
            JOptionPane.showMessageDialog (this,
                    "Informe o Prefixo.",
                    nomComplSis,
                    JOptionPane.WARNING_MESSAGE);
            txtPrefixo.grabFocus();
            return;
        }
        
        sepSis = Basico.getSepSis();
        // Output uses "/" unless the Windows option is selected.
        sepAtu = "/";
        
        if (optSepWin.isSelected())
            sepAtu = "\\";
        
        // The base is rewritten with the platform separator so File can open it, while the prefix
        // is rewritten with the output separator. Both fields show the normalized text afterwards.
        txtDirBase.setText(NormSep(txtDirBase.getText(), sepSis));
        txtPrefixo.setText(NormSep(txtPrefixo.getText(), sepAtu));
        // A new result window is made for every run, replacing the reference that RastreiaDir
        // polls.
        frmResult = new FormResult (this, nomComplSis);
        // Rastreia fora da thread de eventos, para que o "Cancelar" do
        // resultado possa interrompê-lo; a janela principal espera o fim.
        setEnabled(false);
        new Thread(() -> {
            // The base gets a trailing separator so RastreiaDir can cut exactly that prefix off
            // each path to form relative names. The whole listing is built as one string before
            // anything is shown.
            String result = RastreiaDir(Basico.NormPath(txtDirBase.getText(), sepSis));
            // Printing, ending and re-enabling this window run together on the event thread, after
            // the walk has finished or was cancelled.
            SwingUtilities.invokeLater(() -> {
                frmResult.print(result);
                frmResult.end();
                setEnabled(true);
            });
        }).start();
    }
    
    /**
     * Returns one line per matching file in dirDado. If subdirectories are enabled, it then
     * recurses into each subdirectory and appends each child's block after this directory's files.
     * Every call rebuilds the displayed directory name from the form fields.
     */
    private String RastreiaDir (String dirDado) {
        String extPattern = txtPattern.getText().substring(2);
        
        String dirArq;
        
        // dirArq is the directory as it will be displayed: the full physical path, the part after
        // the base, or that part behind the prefix. Example: base "/a/b/" and dirDado "/a/b/c"
        // give "c", and with prefix "x" this becomes "x/c". For the base itself dirArq is empty,
        // and NormPath keeps it empty, so those files print as bare names.
        if (optFullPath.isSelected())
            dirArq = dirDado;
        else {
            dirArq = dirDado.substring(Basico.NormPath(txtDirBase.getText(), 
                                                       sepSis).length());
            if (optPrefixo.isSelected())
                dirArq = Basico.NormPath(NormSep(txtPrefixo.getText(), sepSis), sepSis) +
                         dirArq;
        }

        File dir = new File(dirDado);
        String[] arqs = dir.list();
        StringBuffer Result = new StringBuffer();
        
        // Diretório ilegível (ex.: sem permissão): nada a listar
        if (arqs == null)
            return Result.toString();
        
        // Primeiro, lista os arquivos
        for (int i = 0; i < arqs.length && frmResult.emAndamento(); i++) {
            File arq = new File(dir.getPath(), arqs[i]);
            if (arq.isFile()) {
                // The extension is the text after the last dot, so a name without a dot yields the
                // whole name. For example, "README" matches the pattern "*.readme", since case is
                // ignored.
                String extArq = arqs[i].substring (arqs[i].lastIndexOf('.') + 1);
                if (extPattern.equals("*") || extPattern.equalsIgnoreCase(extArq)) {
                    String s = Basico.NormPath(dirArq, sepSis) + arqs[i];
                    // Every separator in the line is converted to the one chosen for output,
                    // including those inside the file name.
                    Result.append(NormSep(s, sepAtu) + "\n");
                }
            }
        }
        
        // Depois, lista os subdiretórios se a "árvore subdiretórios" for marcada
        // (Watch out for recursivity)
        if (chkSubdir.isSelected())
            for (int i = 0; i < arqs.length && frmResult.emAndamento(); i++) {
                File arq = new File(dir.getPath(), arqs[i]);
                if (arq.isDirectory())
                    Result.append (RastreiaDir(Basico.NormPath(dirDado, sepSis) + arqs[i]));
            }

        return Result.toString();
    }
    
    /**
     * Replaces every occurrence of the opposite separator with sep, treating any sep other than a
     * backslash as "/". For example, NormSep("a\\b/c", "/") gives "a/b/c". The local sepAtu
     * shadows the field of the same name.
     */
    private String NormSep (String dirDado, String sep) {
        String sepAtu = "/";
        String sepInv = "\\";
        if (sep.equals("\\")) {
            sepAtu = "\\";
            sepInv = "/";
        }
        return dirDado.replace(sepInv, sepAtu);
    }

}
