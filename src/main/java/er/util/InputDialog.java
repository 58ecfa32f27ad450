/*
 * Shows a modal text-editing dialog and hands back the text. getInput builds the dialog, whose
 * constructor stores the initial text in input, and then blocks until the dialog is disposed. OK
 * copies the text area into input first, while Cancel and closing the window leave the initial
 * text in place.
 */
package er.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

/**
 * A modal dialog for editing a longer text, such as a description.
 */
@SuppressWarnings("serial")
public class InputDialog extends JDialog
{
	private JTextArea area;
	private String input;
	
	/**
	 * Shows the dialog and waits until it is closed.
	 * @return the edited text after OK; the initial text after Cancel or closing the window, never
	 *         null
	 */
	public static String getInput(Frame owner, String title, String initialText)
	{
		InputDialog dialog=new InputDialog(owner, title, initialText);
		// The dialog is modal, so this call returns only after dispose, when input holds the
		// result.
		dialog.setVisible(true);
		return dialog.input;
	}
	
	private InputDialog(Frame owner, String title, String initialText)
	{
		super(owner, title, true);
		// This is set before any button can fire, so cancelling returns the initial text.
		input=initialText;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// The setting "color.background" is parsed as a hexadecimal RGB number, as "FFFFFF". A
		// non-hex value throws NumberFormatException.
		Color background=new Color(Integer.parseInt(PropertyUtilities.getConfig("color.background"), 16));
		JPanel content=new JPanel(new BorderLayout(0, 5));
		content.setBorder(new EmptyBorder(5, 5, 5, 5));
		content.setBackground(background);
		setContentPane(content);
		
		// Ten rows by 40 columns give the preferred size that pack uses; lines wrap at word
		// boundaries.
		area=new JTextArea(initialText, 10, 40);
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		content.add(new JScrollPane(area), BorderLayout.CENTER);
		
		JPanel buttons=new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
		buttons.setOpaque(false);
		JButton ok=new JButton(PropertyUtilities.getMessage("label.ok"));
		ok.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				input=area.getText();
				dispose();
			}
		});
		buttons.add(ok);
		JButton cancel=new JButton(PropertyUtilities.getMessage("label.cancel"));
		cancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		buttons.add(cancel);
		content.add(buttons, BorderLayout.SOUTH);
		
		// pack runs before setLocationRelativeTo, so the dialog is centred at its final size.
		pack();
		setLocationRelativeTo(owner);
	}
}
