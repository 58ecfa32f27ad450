/*
 * Stand-in for com.zfqjava.swing.JStatusBar: not served on Maven Central. Only what
 * er.view.MainFrame and er.control.ModelChecker call: one line of text with an icon at the
 * bottom of the main window.
 */
package com.zfqjava.swing;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class JStatusBar extends JPanel
{
	private JLabel label=new JLabel(" ");
	
	/**
	 * @param style not used; MainFrame passes 0
	 */
	public JStatusBar(int style)
	{
		super(new BorderLayout());
		label.setBorder(BorderFactory.createEmptyBorder(1, 3, 1, 3));
		add(label, BorderLayout.CENTER);
	}
	
	/**
	 * An empty text keeps the height of the bar.
	 */
	public void setText(String text)
	{
		label.setText(text==null || text.isEmpty() ? " " : text);
	}
	
	public void setIcon(Icon icon)
	{
		label.setIcon(icon);
	}
	
	/**
	 * true draws a line above the bar.
	 */
	public void setBorderPainted(boolean painted)
	{
		setBorder(painted ? BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY) : null);
	}
}
