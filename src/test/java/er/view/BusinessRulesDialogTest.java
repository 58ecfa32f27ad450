/*
 * Drives the business rules dialog from the icon bar. Adding, editing and removing rules must
 * change the diagram model, and each change must be undone separately from the Edit menu.
 * openDialog clicks the icon through Gui.later and polls until a showing dialog appears, storing
 * it in the field that type and press search. The future it returns completes once that click
 * returns, which the tests await after pressing Close.
 */
package er.view;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Window;
import java.io.File;
import java.util.List;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import er.Gui;
import er.Project;
import er.control.IO;
import er.model.BusinessRuleModel;
import er.model.DiagramModel;
import er.util.PropertyUtilities;

class BusinessRulesDialogTest {

	/**
	 * Set by openDialog; type and press search only this window.
	 */
	private BusinessRulesDialog dialog;

	@BeforeAll
	static void start() throws Exception {
		Gui.start();
	}

	private static List<String> texts(DiagramModel m) {
		return m.getBusinessRules().stream().map(BusinessRuleModel::getText).collect(Collectors.toList());
	}

	private void type(String text) throws Exception {
		// The predicate accepts any text area, so the first one found is used.
		JTextArea area = Gui.find(dialog, JTextArea.class, a -> true);
		SwingUtilities.invokeAndWait(() -> area.setText(text));
	}

	private void press(String key) throws Exception {
		String text = PropertyUtilities.getMessage(key);
		// Buttons are matched by their localized label, so the search follows the current
		// language.
		AbstractButton button = Gui.find(dialog, AbstractButton.class, b -> text.equals(b.getText()));
		SwingUtilities.invokeAndWait(() -> button.doClick(0));
	}

	private Future<?> openDialog() throws Exception {
		String tip = PropertyUtilities.getMessage("label.businessrules");
		AbstractButton icon = Gui.find(IconBar.getInstance(), AbstractButton.class, b -> tip.equals(b.getToolTipText()));
		// The click runs through Gui.later, so this thread can go on to find the dialog while the
		// click is still running.
		Future<?> open = Gui.later(() -> icon.doClick(0));
		// Clearing the field first keeps a dialog found by an earlier call from ending the wait.
		dialog = null;
		Gui.waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof BusinessRulesDialog && w.isShowing()) {
					dialog = (BusinessRulesDialog) w;
				}
			}
			return dialog != null;
		});
		return open;
	}

	@Test
	void rulesAreAddedChangedAndRemovedAsStepsThatUndoTakesBack() throws Exception {
		Gui.click("menu.file.new");
		DiagramModel m = Project.getCurrentProject().getModel();
		Future<?> open = openDialog();

		type("Every order has a customer.");
		press("label.add");
		assertEquals(List.of("Every order has a customer."), texts(m));
		// The dialog's list also shows the single added rule.
		assertEquals(1, Gui.find(dialog, JList.class, l -> true).getModel().getSize());
		type("Every order has one customer.");
		press("label.edit");
		assertEquals(List.of("Every order has one customer."), texts(m));
		press("label.remove");
		assertEquals(List.of(), texts(m));
		press("label.close");
		// Waits for the click that opened the dialog to return.
		open.get();

		// Three undo steps take back the removal, the edit and the addition, in reverse order.
		Gui.click("menu.edit.backward");
		assertEquals(List.of("Every order has one customer."), texts(m));
		Gui.click("menu.edit.backward");
		assertEquals(List.of("Every order has a customer."), texts(m));
		Gui.click("menu.edit.backward");
		assertEquals(List.of(), texts(m));
	}

	@Test
	void aRuleOfAnOpenedDiagramIsChangedAsAStepThatUndoTakesBack() throws Exception {
		SwingUtilities.invokeAndWait(() -> IO.open(new File(getClass().getResource("/er/every-element.eer").getFile())));
		DiagramModel m = Project.getCurrentProject().getModel();
		List<String> before = texts(m);
		Future<?> open = openDialog();
		JList<?> list = Gui.find(dialog, JList.class, l -> true);
		// Editing works on the selected rule, so the first one is selected.
		SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(0));
		type("Changed rule.");
		press("label.edit");
		press("label.close");
		open.get();
		assertEquals("Changed rule.", texts(m).get(0));
		Gui.click("menu.edit.backward");
		// One undo restores the whole list as it was before the dialog opened.
		assertEquals(before, texts(m));
	}
}
