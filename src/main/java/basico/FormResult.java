/*
 * Shows a text report in its own window while a long job fills it, lets the user cancel the job,
 * and afterwards lets them save, print or copy the text. The constructor builds the menus and
 * enters state 1 (running): only the exit item shows, relabelled Cancelar, and closing the window
 * is ignored. end() or Cancelar moves to state 2, which reveals Salvar, Imprimir, Copiar and
 * Selecionar Tudo and lets closing dispose the window. The producer appends through print or
 * println, and it reads their return value or emAndamento() to learn whether the user cancelled.
 */
package basico;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class FormResult extends JFrame {

    private JTextArea txtResult;
    private JMenuItem mnuSalvar;
    private JMenuItem mnuImprimir;
    private JMenuItem mnuSair;
    private JMenuItem mnuCopiar;
    private JMenuItem mnuSelecionar;
    /**
     * Run state: 1 while the job runs, 2 once it ended or was cancelled. It is volatile because
     * menu handling on the event thread writes it while a producing thread may read it.
     */
    private volatile int estado;
    
    public FormResult(Component pai, String titulo) {
        super(titulo);
        URL imgURL = getClass().getResource("/images/arquivo.gif");
        this.setIconImage(new ImageIcon(imgURL).getImage());
        mnuSalvar = new JMenuItem("Salvar");
        mnuImprimir = new JMenuItem("Imprimir");
        mnuSair = new JMenuItem("Sair");
        JMenu menuArq = new JMenu("Arquivo");
        menuArq.setMnemonic('A');
        menuArq.add(mnuSalvar);
        menuArq.addSeparator();
        menuArq.add(mnuImprimir);
        menuArq.addSeparator();
        menuArq.add(mnuSair);
        mnuCopiar = new JMenuItem("Copiar (Ctrl-C)");
        mnuSelecionar = new JMenuItem("Selecionar Tudo (Ctrl-A)");
        JMenu menuEditar = new JMenu("Editar");
        menuEditar.setMnemonic('E');
        menuEditar.add(mnuCopiar);
        menuEditar.addSeparator();
        menuEditar.add(mnuSelecionar);
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(menuArq);
        menuBar.add(menuEditar);
        this.setJMenuBar(menuBar);
        EventoMenu em = new EventoMenu();
        mnuSalvar.addActionListener(em);
        mnuImprimir.addActionListener(em);
        mnuSair.addActionListener(em);
        mnuCopiar.addActionListener(em);
        mnuSelecionar.addActionListener(em);
        // Estado 1 - Resultado Em Andamento.
        MudaEstado(1);
        txtResult = new JTextArea(24, 40);
        txtResult.setText("");
        JScrollPane panel = new JScrollPane(txtResult);
        this.getContentPane().add(panel);
        this.pack();
        this.setLocationRelativeTo(pai);
        this.setVisible(true);
    }

    public boolean print(String texto) {
        txtResult.append(texto);
        int l = txtResult.getText().length() - 1;
        // Collapsing the selection at the end of the text keeps the scroll pane showing the newest
        // output.
        txtResult.select(l, l);
        // Repaints at once and yields, so text appears even when a long loop calls this without
        // returning to the event queue.
        paint(getGraphics());
        Thread.yield();
        // Returns false once the user cancelled or end() was called, which tells the producer to
        // stop.
        if (estado == 1)
            return true;
        else
            return false;
    }
    
    public boolean println(String texto) {
        return print(texto + "\n");
    }
    
    public void end() {
        MudaEstado(2);
    }
    
    public boolean emAndamento() {
        return estado == 1;
    }
    
    /**
     * Any value other than 1 counts as finished. The cursor, the close behaviour and which menu
     * items are visible all follow the state.
     */
    private void MudaEstado(int e) {
        estado = e;
        if (estado == 1) {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
            mnuSalvar.setVisible(false);
            mnuImprimir.setVisible(false);
            // While running, the exit item doubles as the cancel command, and Sair checks the
            // state to decide which of the two to do.
            mnuSair.setText("Cancelar");
            mnuCopiar.setVisible(false);
            mnuSelecionar.setVisible(false);
        } else {
            this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            mnuSalvar.setVisible(true);
            mnuImprimir.setVisible(true);
            mnuSair.setText("Sair");
            mnuCopiar.setVisible(true);
            mnuSelecionar.setVisible(true);
        }
        paint(getGraphics());
        Thread.yield();
    }

    /**
     * A single listener serves every menu item by comparing the event source with each item field.
     */
    private class EventoMenu implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == mnuSalvar)
                SalvarArq();
            if (e.getSource() == mnuImprimir)
                Imprimir();
            if (e.getSource() == mnuSair)
                Sair();
            if (e.getSource() == mnuCopiar)
                txtResult.copy();
            if (e.getSource() == mnuSelecionar)
                txtResult.selectAll();
        }
    }

    /**
     * While running, this only ends the run and keeps the window open with its partial text. Used
     * again, it closes the window.
     */
    private void Sair() {
        if (estado == 1)
            MudaEstado(2);
        else
            dispose();
    }

    private void SalvarArq() {
        JFileChooser fc = new JFileChooser();
        fc.setDialogTitle("Indique o arquivo para escrita:");
        fc.setDialogType(JFileChooser.SAVE_DIALOG);
        if (fc.showDialog(this, "Ok") == JFileChooser.APPROVE_OPTION) {
            try {
                // The chosen file is overwritten (append flag false), and any write failure only
                // shows an error message.
                BufferedWriter oArq = new BufferedWriter(new FileWriter(fc
                        .getSelectedFile(), false));
                String s = txtResult.getText();
                oArq.write(s, 0, s.length());
                oArq.close();
            } catch (Exception e) {
                JOptionPane.showMessageDialog(this,
                        "Erro na escrita do arquivo.");
            }
        }
    }

    /**
     * Prints through the AWT print dialog, using a throwaway Frame as its owner. A null job means
     * the dialog was cancelled, and the frame is disposed either way.
     */
    private void Imprimir() {
        Frame frame = new Frame();
        Toolkit toolKit = frame.getToolkit();
        PrintJob printJob = toolKit.getPrintJob(frame, "", null);
        if (printJob != null) {
            Graphics graphics = printJob.getGraphics();
            // The margin is set on the on-screen area itself, so it stays after printing.
            txtResult.setMargin(new Insets(20, 20, 20, 20));
            txtResult.print(graphics);
            printJob.end();
        }
        frame.dispose();
    }

}
