package er.view;

import er.model.BusinessRuleModel;
import er.model.DiagramModel;
import er.util.PropertyUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Lists the business rules of a diagram and adds, changes and removes them. Every change goes
 * through the model, so it is one undo step of the project's History.
 */
@SuppressWarnings("serial")
public class BusinessRulesDialog extends JDialog {

	private DiagramModel model;

	/**
	 * The rules in the order of the model, shown as "(BRn) text".
	 */
	private DefaultListModel<BusinessRuleModel> rules;
	private JList<BusinessRuleModel> list;

	/**
	 * The text of a new rule, or the changed text of the selected one.
	 */
	private JTextArea text;

	private JButton edit;
	private JButton remove;

	/**
	 * The dialog is modal over the main window; setVisible(true) returns when it is closed.
	 */
	public BusinessRulesDialog(DiagramModel model) {
		super(MainFrame.getInstance(), PropertyUtilities.getMessage("label.businessrules"), true);
		this.model = model;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		JPanel content = new JPanel(new BorderLayout(0, 5));
		content.setBorder(new EmptyBorder(5, 5, 5, 5));
		content.setBackground(new Color(Integer.parseInt(PropertyUtilities.getConfig("color.background"), 16)));
		setContentPane(content);

		rules = new DefaultListModel<BusinessRuleModel>();
		list = new JList<BusinessRuleModel>(rules);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setCellRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList<?> list, Object value, int index,
					boolean isSelected, boolean cellHasFocus) {
				String label = "(BR" + (index + 1) + ") " + ((BusinessRuleModel) value).getText();
				return super.getListCellRendererComponent(list, label, index, isSelected, cellHasFocus);
			}
		});
		list.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				BusinessRuleModel rule = list.getSelectedValue();
				if (rule != null) {
					text.setText(rule.getText());
				}
				edit.setEnabled(rule != null);
				remove.setEnabled(rule != null);
			}
		});
		JScrollPane listPane = new JScrollPane(list);
		listPane.setBorder(new TitledBorder(PropertyUtilities.getMessage("label.businessrules")));
		listPane.setOpaque(false);
		content.add(listPane, BorderLayout.CENTER);

		JPanel lower = new JPanel(new BorderLayout(0, 5));
		lower.setOpaque(false);
		text = new JTextArea(4, 40);
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		lower.add(new JScrollPane(text), BorderLayout.CENTER);

		JPanel buttons = new JPanel(new GridLayout(1, 4, 5, 0));
		buttons.setOpaque(false);
		JButton add = new JButton(PropertyUtilities.getMessage("label.add"));
		add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The text is set before the rule joins the diagram, so adding it is one step.
				BusinessRuleModel rule = BusinessRulesDialog.this.model.newBusinessRule();
				rule.setText(text.getText());
				BusinessRulesDialog.this.model.addBusinessRule(rule);
				refresh();
				list.setSelectedValue(rule, true);
			}
		});
		buttons.add(add);
		edit = new JButton(PropertyUtilities.getMessage("label.edit"));
		edit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				BusinessRuleModel rule = list.getSelectedValue();
				rule.setText(text.getText());
				list.repaint();
			}
		});
		buttons.add(edit);
		remove = new JButton(PropertyUtilities.getMessage("label.remove"));
		remove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				BusinessRulesDialog.this.model.removeBusinessRule(list.getSelectedValue());
				refresh();
				text.setText("");
			}
		});
		buttons.add(remove);
		JButton close = new JButton(PropertyUtilities.getMessage("label.close"));
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		buttons.add(close);
		lower.add(buttons, BorderLayout.SOUTH);
		content.add(lower, BorderLayout.SOUTH);

		refresh();
		pack();
		setLocationRelativeTo(getOwner());
	}

	/**
	 * Shows the rules of the model anew; nothing is selected afterwards.
	 */
	private void refresh() {
		rules.clear();
		for (BusinessRuleModel rule : model.getBusinessRules()) {
			rules.addElement(rule);
		}
		edit.setEnabled(false);
		remove.setEnabled(false);
	}
}
