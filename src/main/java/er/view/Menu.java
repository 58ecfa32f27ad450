/*
 * Builds the application's one menu bar and connects each entry to the controller that does the
 * work. The constructor runs one init method per top-level menu, and each adds its menu to the
 * bar, so the call order fixes the left-to-right order: File, Edit, Transform, Diagram, View,
 * Language, Help. Labels, colours, scale steps and graphics settings are read through
 * PropertyUtilities. Item text follows language changes through Locale, either by registering the
 * button or by a listener that also sets the accelerator again. Enabled states are not pushed by
 * events; they are recomputed whenever the bar or a menu paints, from the open projects, the
 * project that DrawingField reports as current, its history and selection, and what Editing holds
 * as copied.
 */
package er.view;

import er.Main;
import er.Project;
import er.control.Editing;
import er.control.History;
import er.control.IO;
import er.control.Scaler;
import er.control.Transformer;
import er.util.Locale;
import er.util.PropertyUtilities;
import er.util.Util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollBar;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * One shared menu bar whose paint override, together with those on the File, Edit, Transform and
 * View menus, derives enabled states from application state at paint time instead of storing them.
 */
public class Menu extends JMenuBar {
	
	/**
	 * Built eagerly when the class initialises, so every config value parsed in the constructor is
	 * read at that moment. A malformed hex colour or number throws during class initialisation,
	 * and the JVM reports it as ExceptionInInitializerError to the first caller of getInstance.
	 */
	private static Menu instance = new Menu();
	
	/**
	 * Kept as fields rather than locals because the paint overrides and the locale listeners run
	 * long after construction and must reach the same item instances.
	 */
	private JMenu file;
	private JMenuItem fileNew;
	private JMenuItem fileOpen;
	private JMenuItem fileSave;
	private JMenuItem fileSaveAs;
	private JMenuItem fileSaveAll;
	private JCheckBoxMenuItem fileAutosave;
	private JMenu fileExport;
	private JMenuItem fileExportImage;
	private JMenuItem fileExportDocument;
	private JMenuItem fileClose;
	private JMenuItem fileCloseAll;
	private JMenuItem fileExit;
	
	private JMenu edit;
	private JMenuItem editUndo;
	private JMenuItem editRedo;
	private JMenuItem editCopy;
	private JMenuItem editPaste;
	private JMenuItem editDelete;
	private JMenuItem editCopyToClipboard;
	private JMenuItem editSelectAll;
	private JMenuItem editInvertSelection;
	
	private JMenu transform;
	private JMenuItem transformSingle;
	private JMenuItem transformAll;
	private JMenuItem transformToSQL;
	
	private JMenu diagram;
	private JMenu diagramExtend;
	private JMenuItem diagramExtendUp;
	private JMenuItem diagramExtendRight;
	private JMenuItem diagramExtendDown;
	private JMenuItem diagramExtendLeft;
	private JMenuItem diagramTrim;
	private JMenuItem switchNotation;
	
	private JMenu view;
	private JMenu viewScale;
	private JMenuItem viewScaleLarge;
	private JMenuItem viewScaleNormal;
	private JMenuItem viewScaleSmall;
	private JMenuItem viewScaleIncrease;
	private JMenuItem viewScaleDecrease;
	private JMenuItem viewScaleFit;
	private JMenu viewGraphics;
	private JMenu viewGraphicsTechnique;
	private JCheckBoxMenuItem viewGraphicsTechniqueDirect;
	private JCheckBoxMenuItem viewGraphicsTechniqueSwing;
	private JMenu viewGraphicsDelay;
	private JSpinner viewGraphicsDelayChoosing;
	private JCheckBoxMenuItem viewGraphicsAntialiasing;
	private JCheckBoxMenuItem viewGraphicsMultiThreading;
	private JCheckBoxMenuItem viewPathname;
	private JMenuItem viewOptions;
	
	private JMenu language;
	private JMenuItem languageEnglish;
	private JMenuItem languageGerman;
	
	private JMenu help;
	private JMenuItem helpManual;
	private JMenuItem helpAbout;
	
	private Menu() {
		// Colours are stored as hexadecimal strings without a prefix. For example, a
		// color.background of "f0f0f0" parses with radix 16 to 15790320, which is red, green and
		// blue of 240 each. A leading "#" or "0x" would throw NumberFormatException.
		setBackground(
			new Color(Integer.parseInt(PropertyUtilities.getConfig("color.background"), 16))
		);
		setBorder(null);
		
		// Each init method ends with add(...), so reordering these calls reorders the menus on the
		// bar. The paint overrides refer to fields filled by later lines of the same init method,
		// which is fine because painting only starts after construction.
		initFile();
		initEdit();
		initTransform();
		initDiagram();
		initView();
		initLanguage();
		initHelp();
	}
	
	/**
	 * Class initialisation guarantees that every caller sees the fully built instance without
	 * extra synchronisation.
	 */
	public static Menu getInstance() {
		return instance;
	}
	
	/**
	 * The leading slash makes the lookup absolute from the classpath root, so the icon must sit
	 * under images/icons there, not next to the er.view package.
	 */
	private ImageIcon getImageIcon(String filename) {
		return new ImageIcon(Menu.class.getResource("/images/icons/" + filename));
	}
	
	/**
	 * Help menu with the manual and an About box. Both items use registerButtonText, so a language
	 * change relabels them without a listener. Neither item has an accelerator.
	 */
	private void initHelp() {
		help = new JMenu(PropertyUtilities.getMessage("menu.help"));
		Locale.registerButtonText(help, "menu.help");
		help.setBackground(
			new Color(Integer.parseInt(PropertyUtilities.getConfig("color.background"), 16))
		);
		help.setForeground(
			new Color(Integer.parseInt(PropertyUtilities.getConfig("color.foreground"), 16))
		);
		
		helpManual = new JMenuItem(
			PropertyUtilities.getMessage("menu.help.manual"),
			getImageIcon("help.gif")
		);
		Locale.registerButtonText(helpManual, "menu.help.manual");
		helpManual.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// getAbsolutePath resolves a relative path.manual against the process working
				// directory. A value such as docs/manual.html therefore finds the manual only when
				// the program is started from the folder that contains docs.
				Util.displayURL(
					new File(PropertyUtilities.getConfig("path.manual")).getAbsolutePath()
				);
			}
		});
		help.add(helpManual);
		help.addSeparator();
		helpAbout = new JMenuItem(
			PropertyUtilities.getMessage("menu.help.about"),
			getImageIcon("about.gif")
		);
		Locale.registerButtonText(helpAbout, "menu.help.about");
		helpAbout.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The about message contains a literal <version> placeholder, which is replaced
				// with the version message. The dialog title reuses the item's current text, so it
				// is already in the active language.
				JOptionPane.showMessageDialog(
					MainFrame.getInstance(),
					PropertyUtilities.getMessage("menu.help.about.text").replace(
						"<version>",
						PropertyUtilities.getMessage("version")
					),
					helpAbout.getText(),
					JOptionPane.INFORMATION_MESSAGE
				);
			}
		});
		help.add(helpAbout);
		add(help);
	}
	
	/**
	 * Language menu. Each item sets the shared Locale, after which registered buttons and the
	 * locale listeners throughout this class relabel themselves.
	 */
	private void initLanguage() {
		language = new JMenu(PropertyUtilities.getMessage("menu.language"));
		Locale.registerButtonText(language, "menu.language");
		language.setBackground(
			new Color(Integer.parseInt(PropertyUtilities.getConfig("color.background"), 16))
		);
		language.setForeground(
			new Color(Integer.parseInt(PropertyUtilities.getConfig("color.foreground"), 16))
		);
		
		languageEnglish = new JMenuItem(
			PropertyUtilities.getMessage("menu.language.english"),
			getImageIcon("United-Kingdom.png")
		);
		Locale.registerButtonText(languageEnglish, "menu.language.english");
		languageEnglish.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Fully qualified because the imported er.util.Locale shadows java.util.Locale in
				// this file.
				Locale.setLocale(java.util.Locale.ENGLISH);
			}
		});
		language.add(languageEnglish);
		languageGerman = new JMenuItem(
			PropertyUtilities.getMessage("menu.language.german"),
			getImageIcon("Germany.png")
		);
		Locale.registerButtonText(languageGerman, "menu.language.german");
		languageGerman.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Locale.setLocale(java.util.Locale.GERMAN);
			}
		});
		language.add(languageGerman);
		
		add(language);
	}
	
	private void initView() {
		// The Scale submenu is enabled only while a project is current. The check runs every time
		// the View menu paints, so it follows project switches without needing a listener.
		view = new JMenu(PropertyUtilities.getMessage("menu.view")) {
			public void paint(Graphics g) {
				Project project = DrawingField.getInstance().getCurrentProject();
				viewScale.setEnabled(project != null);
				super.paint(g);
			}
		};
		Locale.registerButtonText(view, "menu.view");
		view.setBackground(
			new Color(Integer.parseInt(PropertyUtilities.getConfig("color.background"), 16))
		);
		view.setForeground(
			new Color(Integer.parseInt(PropertyUtilities.getConfig("color.foreground"), 16))
		);
		
		// Skalierung.
		viewScale = new JMenu(PropertyUtilities.getMessage("menu.view.scale"));
		Locale.registerButtonText(viewScale, "menu.view.scale");
		
		// The label embeds the configured percentage. For example, a size.large% of 150 gives
		// "<label> (150%)". Because the number is not part of the message key, these items use a
		// listener that rebuilds the whole string instead of registerButtonText.
		viewScaleLarge = new JMenuItem(
			PropertyUtilities.getMessage("menu.view.scale.large") + 
				" (" + PropertyUtilities.getConfig("size.large%") + "%)"
		);
		// On a language change the listener rebuilds the text and sets the same Ctrl+3 accelerator
		// as the construction code below. The other listeners in this class follow the same
		// pattern with their own keys.
		Locale.addLocaleListener(new Locale.LocaleListener() {
			public void localeChanged(Locale.LocaleChangeEvent e) {
				viewScaleLarge.setText(
					PropertyUtilities.getMessage("menu.view.scale.large") + 
						" (" + PropertyUtilities.getConfig("size.large%") + "%)"
				);
				viewScaleLarge.setAccelerator(KeyStroke.getKeyStroke(
					KeyEvent.VK_3,
					KeyEvent.CTRL_DOWN_MASK
				));
			}
		});
		viewScaleLarge.setAccelerator(KeyStroke.getKeyStroke(
			KeyEvent.VK_3,
			KeyEvent.CTRL_DOWN_MASK
		));
		viewScaleLarge.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The config value is parsed on every click, so it must be a plain integer. A
				// stored "150%" would throw NumberFormatException inside this event handler, even
				// though it would display correctly in the label.
				Scaler.getInstance().setScaleSize(
					Integer.parseInt(PropertyUtilities.getConfig("size.large%"))
				);
			}
		});
		viewScale.add(viewScaleLarge);
		viewScaleNormal = new JMenuItem(
			PropertyUtilities.getMessage("menu.view.scale.normal") + 
				" (" + PropertyUtilities.getConfig("size.normal%") + "%)"
		);
		Locale.addLocaleListener(new Locale.LocaleListener() {
			public void localeChanged(Locale.LocaleChangeEvent e) {
				viewScaleNormal.setText(
					PropertyUtilities.getMessage("menu.view.scale.normal") + 
						" (" + PropertyUtilities.getConfig("size.normal%") + "%)"
				);
				viewScaleNormal.setAccelerator(KeyStroke.getKeyStroke(
					KeyEvent.VK_2,
					KeyEvent.CTRL_DOWN_MASK
				));
			}
		});
		// Ctrl+2 selects the normal size. Small is Ctrl+1 and large is Ctrl+3, so the digit rises
		// with the scale.
		viewScaleNormal.setAccelerator(KeyStroke.getKeyStroke(
			KeyEvent.VK_2,
			KeyEvent.CTRL_DOWN_MASK
		));
		viewScaleNormal.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Scaler.getInstance().setScaleSize(
					Integer.parseInt(PropertyUtilities.getConfig("size.normal%"))
				);
			}
		});
		viewScale.add(viewScaleNormal);
		viewScaleSmall = new JMenuItem(
			PropertyUtilities.getMessage("menu.view.scale.small") + 
				" (" + PropertyUtilities.getConfig("size.small%") + "%)"
		);
		Locale.addLocaleListener(new Locale.LocaleListener() {
			public void localeChanged(Locale.LocaleChangeEvent e) {
				viewScaleSmall.setText(
					PropertyUtilities.getMessage("menu.view.scale.small") + 
						" (" + PropertyUtilities.getConfig("size.small%") + "%)"
				);
				viewScaleSmall.setAccelerator(KeyStroke.getKeyStroke(
					KeyEvent.VK_1,
					KeyEvent.CTRL_DOWN_MASK
				));
			}
		});
		viewScaleSmall.setAccelerator(KeyStroke.getKeyStroke(
			KeyEvent.VK_1,
			KeyEvent.CTRL_DOWN_MASK
		));
		viewScaleSmall.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Scaler.getInstance().setScaleSize(
					Integer.parseInt(PropertyUtilities.getConfig("size.small%"))
				);
			}
		});
		viewScale.add(viewScaleSmall);
		
		viewScale.addSeparator();
		viewScaleIncrease = new JMenuItem(
			PropertyUtilities.getMessage("menu.view.scale.increase") + 
				" (+" + PropertyUtilities.getConfig("size.scaleStep%") + "%)"
		);
		Locale.addLocaleListener(new Locale.LocaleListener() {
			public void localeChanged(Locale.LocaleChangeEvent e) {
				viewScaleIncrease.setText(
					PropertyUtilities.getMessage("menu.view.scale.increase") + 
						" (+" + PropertyUtilities.getConfig("size.scaleStep%") + "%)"
				);
				viewScaleIncrease.setAccelerator(KeyStroke.getKeyStroke(
					KeyEvent.VK_PLUS,
					KeyEvent.CTRL_DOWN_MASK
				));
			}
		});
		viewScaleIncrease.setAccelerator(KeyStroke.getKeyStroke(
			KeyEvent.VK_PLUS,
			KeyEvent.CTRL_DOWN_MASK
		));
		// Passes the configured step unchanged. The Decrease item passes the same number negated,
		// so both use one Scaler method and one config key.
		viewScaleIncrease.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Scaler.getInstance().increaseScaleSize(
					Integer.parseInt(PropertyUtilities.getConfig("size.scaleStep%"))
				);
			}
		});
		viewScale.add(viewScaleIncrease);
		viewScaleDecrease = new JMenuItem(
			PropertyUtilities.getMessage("menu.view.scale.decrease") + 
				" (-" + PropertyUtilities.getConfig("size.scaleStep%") + "%)"
		);
		Locale.addLocaleListener(new Locale.LocaleListener() {
			public void localeChanged(Locale.LocaleChangeEvent e) {
				viewScaleDecrease.setText(
					PropertyUtilities.getMessage("menu.view.scale.decrease") + 
						" (-" + PropertyUtilities.getConfig("size.scaleStep%") + "%)"
				);
				viewScaleDecrease.setAccelerator(KeyStroke.getKeyStroke(
					KeyEvent.VK_MINUS,
					KeyEvent.CTRL_DOWN_MASK
				));
			}
		});
		viewScaleDecrease.setAccelerator(KeyStroke.getKeyStroke(
			KeyEvent.VK_MINUS,
			KeyEvent.CTRL_DOWN_MASK
		));
		viewScaleDecrease.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Negated step: with size.scaleStep% of 10 this calls increaseScaleSize(-10). The
				// label above shows the same number with a minus sign, as "(-10%)".
				Scaler.getInstance().increaseScaleSize(
					- Integer.parseInt(PropertyUtilities.getConfig("size.scaleStep%"))
				);
			}
		});
		viewScale.add(viewScaleDecrease);
		
		viewScale.addSeparator();
		viewScaleFit = new JMenuItem(PropertyUtilities.getMessage("menu.view.scale.fit"));
		Locale.addLocaleListener(new Locale.LocaleListener() {
			public void localeChanged(Locale.LocaleChangeEvent e) {
				viewScaleFit.setText(
					PropertyUtilities.getMessage("menu.view.scale.fit")
				);
				viewScaleFit.setAccelerator(KeyStroke.getKeyStroke(
					KeyEvent.VK_ENTER,
					KeyEvent.CTRL_DOWN_MASK
				));
			}
		});
		viewScaleFit.setAccelerator(KeyStroke.getKeyStroke(
			KeyEvent.VK_ENTER,
			KeyEvent.CTRL_DOWN_MASK
		));
		// Fit needs no number from config; Scaler works out the scale itself, and Ctrl+Enter
		// triggers it.
		viewScaleFit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Scaler.getInstance().fit();
			}
		});
		viewScale.add(viewScaleFit);
		
		view.add(viewScale);
		view.addSeparator();
		viewGraphics = new JMenu(PropertyUtilities.getMessage("menu.view.graphics"));
		Locale.registerButtonText(viewGraphics, "menu.view.graphics");
		
		// Zeichneverfahren.
		viewGraphicsTechnique = new JMenu(PropertyUtilities.getMessage("menu.view.graphics.technique"));
		Locale.registerButtonText(viewGraphicsTechnique, "menu.view.graphics.technique");
		// Direct and Swing painting are two check items joined by the ButtonGroup below, so
		// selecting one clears the other. Swing's initial state is the negation of Direct's, so
		// exactly one of them starts checked.
		viewGraphicsTechniqueDirect = new JCheckBoxMenuItem(
			PropertyUtilities.getMessage("menu.view.graphics.technique.direct"),
			Boolean.parseBoolean(PropertyUtilities.getConfig("setting.graphics.directpainting"))
		);
		Locale.registerButtonText(viewGraphicsTechniqueDirect, "menu.view.graphics.technique.direct");
		viewGraphicsTechniqueDirect.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Writing a constant is enough, because inside the ButtonGroup a click on this
				// item leaves it selected rather than toggling it off.
				PropertyUtilities.setConfig("setting.graphics.directpainting", "true");
			}
		});
		viewGraphicsTechnique.add(viewGraphicsTechniqueDirect);
		viewGraphicsTechniqueSwing = new JCheckBoxMenuItem(
			PropertyUtilities.getMessage("menu.view.graphics.technique.swing"),
			! viewGraphicsTechniqueDirect.isSelected()
		);
		Locale.registerButtonText(viewGraphicsTechniqueSwing, "menu.view.graphics.technique.swing");
		viewGraphicsTechniqueSwing.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				PropertyUtilities.setConfig("setting.graphics.directpainting", "false");
			}
		});
		viewGraphicsTechnique.add(viewGraphicsTechniqueSwing);
		// The group holds only these two items and is not kept in a field. The items keep their
		// reference to it, so exclusivity lasts for the life of the menu.
		ButtonGroup group = new ButtonGroup();
		group.add(viewGraphicsTechniqueDirect);
		group.add(viewGraphicsTechniqueSwing);
		viewGraphics.add(viewGraphicsTechnique);
		
		// Verzögerung.
		viewGraphicsDelay = new JMenu(PropertyUtilities.getMessage("menu.view.graphics.delay"));
		Locale.registerButtonText(viewGraphicsDelay, "menu.view.graphics.delay");
		// SpinnerNumberModel throws IllegalArgumentException when the initial value lies outside
		// min..max. The stored delay must therefore fit the configured bounds, for example 50 with
		// min 0 and max 1000. The step value sets how far one arrow click moves.
		viewGraphicsDelayChoosing = new JSpinner(
			new SpinnerNumberModel(
				Integer.parseInt(PropertyUtilities.getConfig("setting.graphics.delay")),
				Integer.parseInt(PropertyUtilities.getConfig("setting.graphics.delay.min")),
				Integer.parseInt(PropertyUtilities.getConfig("setting.graphics.delay.max")),
				Integer.parseInt(PropertyUtilities.getConfig("setting.graphics.delay.step"))
			)
		);
		viewGraphicsDelayChoosing.setRequestFocusEnabled(false);
		viewGraphicsDelayChoosing.setFocusable(false);
		viewGraphicsDelayChoosing.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// Each change is written back at once as a decimal string, such as "150". The
				// config therefore always holds the latest spinner value, with no separate confirm
				// step.
				PropertyUtilities.setConfig(
					"setting.graphics.delay",
					"" + viewGraphicsDelayChoosing.getValue()
				);
			}
		});
		viewGraphicsDelay.add(viewGraphicsDelayChoosing);		
		viewGraphics.add(viewGraphicsDelay);	
		viewGraphics.addSeparator();
		
		// Glättung.
		viewGraphicsAntialiasing = new JCheckBoxMenuItem(
			PropertyUtilities.getMessage("menu.view.graphics.antialiasing"),
			Boolean.parseBoolean(PropertyUtilities.getConfig("setting.graphics.antialiasing"))
		);
		Locale.registerButtonText(viewGraphicsAntialiasing, "menu.view.graphics.antialiasing");
		viewGraphicsAntialiasing.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Stores the new state, then redraws the current diagram so the change is visible
				// immediately. With no project open, only the setting changes.
				PropertyUtilities.setConfig(
					"setting.graphics.antialiasing",
					"" + viewGraphicsAntialiasing.isSelected()
				);
				// Diagramm neuzeichnen.
				Project project = DrawingField.getInstance().getCurrentProject();
				if (project != null)
					project.getDiagram().draw();
			}
		});
		viewGraphics.add(viewGraphicsAntialiasing);	
		
		// Multithreading
		viewGraphicsMultiThreading = new JCheckBoxMenuItem(
			PropertyUtilities.getMessage("menu.view.graphics.multithreading"),
			Boolean.parseBoolean(PropertyUtilities.getConfig("setting.multithreading"))
		);
		Locale.registerButtonText(viewGraphicsMultiThreading, "menu.view.graphics.multithreading");
		// The item is disabled, and its state is forced from the processor count. With 4 available
		// processors it is selected and "true" is written to config; with 1 processor it is
		// "false". The config value read a few lines above only seeds the constructor and is
		// overwritten here.
		viewGraphicsMultiThreading.setEnabled(false);
		viewGraphicsMultiThreading.setSelected(Runtime.getRuntime().availableProcessors() > 1);
		PropertyUtilities.setConfig(
			"setting.multithreading",
			"" + viewGraphicsMultiThreading.isSelected()
		);
		
		view.add(viewGraphics);
		view.addSeparator();
		viewPathname = new JCheckBoxMenuItem(
			PropertyUtilities.getMessage("menu.view.pathname"),
			Boolean.parseBoolean(PropertyUtilities.getConfig("view.pathname"))
		);
		Locale.registerButtonText(viewPathname, "menu.view.pathname");
		viewPathname.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Stores the flag, then asks MainFrame to rebuild its title, so the window shows
				// or hides the path immediately.
				PropertyUtilities.setConfig(
					"view.pathname",
					"" + viewPathname.isSelected()
				);
				MainFrame.getInstance().refreshTitle();
			}
		});
		view.add(viewPathname);
		viewOptions = new JMenuItem(PropertyUtilities.getMessage("menu.view.options"));
		Locale.registerButtonText(viewOptions, "menu.view.options");
		viewOptions.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			}
		});
		viewOptions.setEnabled(false);
		
		add(view);
	}
	
	/**
	 * Diagram menu: grows or trims the scrollable area of the current project's viewport and
	 * switches the notation. The Extend submenu is filled in the order Up, Down, Right, Left,
	 * which differs from the field order.
	 */
	private void initDiagram() {
		diagram = new JMenu(PropertyUtilities.getMessage("menu.diagram"));
		Locale.registerButtonText(diagram, "menu.diagram");
		diagram.setBackground(
			new Color(Integer.parseInt(PropertyUtilities.getConfig("color.background"), 16))
		);
		diagram.setForeground(
			new Color(Integer.parseInt(PropertyUtilities.getConfig("color.foreground"), 16))
		);
		
		diagramExtend = new JMenu(PropertyUtilities.getMessage("menu.diagram.extend"));
		Locale.registerButtonText(diagramExtend, "menu.diagram.extend");
		diagramExtendUp = new JMenuItem(
			PropertyUtilities.getMessage("menu.diagram.extend.up"),
			getImageIcon("extendup.gif")
		);
		Locale.addLocaleListener(new Locale.LocaleListener() {
			public void localeChanged(Locale.LocaleChangeEvent e) {
				diagramExtendUp.setText(
					PropertyUtilities.getMessage("menu.diagram.extend.up")
				);
				diagramExtendUp.setAccelerator(KeyStroke.getKeyStroke(
					KeyEvent.VK_UP,
					KeyEvent.SHIFT_DOWN_MASK
				));
			}
		});
		diagramExtendUp.setAccelerator(KeyStroke.getKeyStroke(
			KeyEvent.VK_UP,
			KeyEvent.SHIFT_DOWN_MASK
		));
		// Every Diagram action checks for a current project itself and does nothing without one.
		// The whole menu is also disabled by Menu.paint while no project is open.
		diagramExtendUp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Project project = DrawingField.getInstance().getCurrentProject();
				if (project != null) {
					// Growing upward lowers the vertical bar's minimum by one unit increment, so a
					// minimum of 0 with an increment of 20 becomes -20. Navigator.actualize is
					// called after each change of the bar.
					JScrollBar bar = project.getViewPort().getVerticalBar();
					bar.setMinimum(bar.getMinimum() - bar.getUnitIncrement());
					Navigator.getInstance().actualize();
				}
			}
		});
		diagramExtend.add(diagramExtendUp);
		diagramExtendDown = new JMenuItem(
			PropertyUtilities.getMessage("menu.diagram.extend.down"),
			getImageIcon("extenddown.gif")
		);
		Locale.addLocaleListener(new Locale.LocaleListener() {
			public void localeChanged(Locale.LocaleChangeEvent e) {
				diagramExtendDown.setText(
					PropertyUtilities.getMessage("menu.diagram.extend.down")
				);
				diagramExtendDown.setAccelerator(KeyStroke.getKeyStroke(
					KeyEvent.VK_DOWN,
					KeyEvent.SHIFT_DOWN_MASK
				));
			}
		});
		diagramExtendDown.setAccelerator(KeyStroke.getKeyStroke(
			KeyEvent.VK_DOWN,
			KeyEvent.SHIFT_DOWN_MASK
		));
		diagramExtendDown.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Project project = DrawingField.getInstance().getCurrentProject();
				if (project != null) {
					JScrollBar bar = project.getViewPort().getVerticalBar();
					// Growing downward raises the maximum instead, so a maximum of 1000 with the
					// same increment becomes 1020.
					bar.setMaximum(bar.getMaximum() + bar.getUnitIncrement());
					Navigator.getInstance().actualize();
				}
			}
		});
		diagramExtend.add(diagramExtendDown);
		diagramExtendRight = new JMenuItem(
			PropertyUtilities.getMessage("menu.diagram.extend.right"),
			getImageIcon("extendright.gif")
		);
		Locale.addLocaleListener(new Locale.LocaleListener() {
			public void localeChanged(Locale.LocaleChangeEvent e) {
				diagramExtendRight.setText(
					PropertyUtilities.getMessage("menu.diagram.extend.right")
				);
				diagramExtendRight.setAccelerator(KeyStroke.getKeyStroke(
					KeyEvent.VK_RIGHT,
					KeyEvent.SHIFT_DOWN_MASK
				));
			}
		});
		diagramExtendRight.setAccelerator(KeyStroke.getKeyStroke(
			KeyEvent.VK_RIGHT,
			KeyEvent.SHIFT_DOWN_MASK
		));
		diagramExtendRight.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Project project = DrawingField.getInstance().getCurrentProject();
				if (project != null) {
					// Right and Left act on the horizontal bar in the same way: Right raises its
					// maximum and Left lowers its minimum.
					JScrollBar bar = project.getViewPort().getHorizontalBar();
					bar.setMaximum(bar.getMaximum() + bar.getUnitIncrement());
					Navigator.getInstance().actualize();
				}
			}
		});
		diagramExtend.add(diagramExtendRight);
		diagramExtendLeft = new JMenuItem(
			PropertyUtilities.getMessage("menu.diagram.extend.left"),
			getImageIcon("extendleft.gif")
		);
		Locale.addLocaleListener(new Locale.LocaleListener() {
			public void localeChanged(Locale.LocaleChangeEvent e) {
				diagramExtendLeft.setText(
					PropertyUtilities.getMessage("menu.diagram.extend.left")
				);
				diagramExtendLeft.setAccelerator(KeyStroke.getKeyStroke(
					KeyEvent.VK_LEFT,
					KeyEvent.SHIFT_DOWN_MASK
				));
			}
		});
		diagramExtendLeft.setAccelerator(KeyStroke.getKeyStroke(
			KeyEvent.VK_LEFT,
			KeyEvent.SHIFT_DOWN_MASK
		));
		diagramExtendLeft.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Project project = DrawingField.getInstance().getCurrentProject();
				if (project != null) {
					JScrollBar bar = project.getViewPort().getHorizontalBar();
					bar.setMinimum(bar.getMinimum() - bar.getUnitIncrement());
					Navigator.getInstance().actualize();
				}
			}
		});
		diagramExtend.add(diagramExtendLeft);
		diagram.add(diagramExtend);
		diagramTrim = new JMenuItem(PropertyUtilities.getMessage("menu.diagram.trim"));
		Locale.addLocaleListener(new Locale.LocaleListener() {
			public void localeChanged(Locale.LocaleChangeEvent e) {
				diagramTrim.setText(
					PropertyUtilities.getMessage("menu.diagram.trim")
				);
				diagramTrim.setAccelerator(KeyStroke.getKeyStroke(
					KeyEvent.VK_ENTER,
					KeyEvent.SHIFT_DOWN_MASK
				));
			}
		});
		// Shift with the arrow keys extends the diagram, and Shift+Enter trims it. Ctrl+Enter, by
		// contrast, fits the scale in the View menu.
		diagramTrim.setAccelerator(KeyStroke.getKeyStroke(
			KeyEvent.VK_ENTER,
			KeyEvent.SHIFT_DOWN_MASK
		));
		diagramTrim.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Project project = DrawingField.getInstance().getCurrentProject();
				if (project != null) {
					// Trimming is handed to the viewport, and the navigator is refreshed
					// afterwards, as with the Extend items.
					project.getViewPort().trim();
					Navigator.getInstance().actualize();
				}
			}
		});
		diagram.add(diagramTrim);
		// This item has no accelerator, so its listener only resets the text. The switch is made
		// on the diagram's model, not on the viewport.
		switchNotation = new JMenuItem(PropertyUtilities.getMessage("menu.diagram.switchNotation"));
		Locale.addLocaleListener(new Locale.LocaleListener() {
			public void localeChanged(Locale.LocaleChangeEvent e) {
				switchNotation.setText(
					PropertyUtilities.getMessage("menu.diagram.switchNotation")
				);
			}
		});
		
		switchNotation.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Project project = DrawingField.getInstance().getCurrentProject();
				if (project != null)
					project.getDiagram().getModel().switchNotation();
			}
		});

		diagram.add(switchNotation);
		
		add(diagram);
	}
	
	private void initTransform() {
		// Transform single is enabled only when a project is current and Transformer reports a
		// selected generalization for it. The check repeats on every paint of this menu, so it
		// follows selection changes.
		transform = new JMenu(PropertyUtilities.getMessage("menu.transform")) {
			public void paint(Graphics g) {
				Project project = DrawingField.getInstance().getCurrentProject();
				if (
					(project == null) ||
					(Transformer.getInstance().getSelectedGeneralization(project) == null)
				)
					transformSingle.setEnabled(false);
				else
					transformSingle.setEnabled(true);
				super.paint(g);
			}
		};
		Locale.registerButtonText(transform, "menu.transform");
		transform.setBackground(
			new Color(Integer.parseInt(PropertyUtilities.getConfig("color.background"), 16))
		);
		transform.setForeground(
			new Color(Integer.parseInt(PropertyUtilities.getConfig("color.foreground"), 16))
		);
		
		transformSingle = new JMenuItem(
			PropertyUtilities.getMessage("menu.transform.single")
		);
		Locale.addLocaleListener(new Locale.LocaleListener() {
			public void localeChanged(Locale.LocaleChangeEvent e) {
				transformSingle.setText(
					PropertyUtilities.getMessage("menu.transform.single")
				);
				transformSingle.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
			}
		});
		// A modifier of 0 means the bare function key: F5, F6 and F9 alone trigger Single, All and
		// SQL.
		transformSingle.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
		transformSingle.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Project project = DrawingField.getInstance().getCurrentProject();
				// Handlers check for a current project again themselves, because the enabled
				// states set in paint are only as recent as the last paint.
				if (project != null)
					Transformer.getInstance().transformSingle(project);
			}
		});
		transform.add(transformSingle);
		transformAll = new JMenuItem(
			 PropertyUtilities.getMessage("menu.transform.all"),
			 getImageIcon("transformall.png")
		);
		Locale.addLocaleListener(new Locale.LocaleListener() {
			public void localeChanged(Locale.LocaleChangeEvent e) {
				transformAll.setText(
					PropertyUtilities.getMessage("menu.transform.all")
				);
				transformAll.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0));
			}
		});
		transformAll.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0));
		transformAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Project project = DrawingField.getInstance().getCurrentProject();
				if (project != null)
					Transformer.getInstance().transformAll(project);
			}
		});
		transform.add(transformAll);
		transformToSQL = new JMenuItem(
			PropertyUtilities.getMessage("menu.transform.sql"),
			getImageIcon("transformsql.png")
		);
		Locale.addLocaleListener(new Locale.LocaleListener() {
			public void localeChanged(Locale.LocaleChangeEvent e) {
				transformToSQL.setText(
					PropertyUtilities.getMessage("menu.transform.sql")
				);
				transformToSQL.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0));
			}
		});
		transformToSQL.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0));
		transformToSQL.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Project project = DrawingField.getInstance().getCurrentProject();
				// Opens the SQL dialog, owned by the main frame and titled with the
				// label.generateSQL message, for the current project.
				if (project != null)
					SQLGeneratorDialog.showDialog(
						MainFrame.getInstance(),
						PropertyUtilities.getMessage("label.generateSQL"),
						project
					);
			}
		});
		transform.add(transformToSQL);
		
		add(transform);
	}
	
	private void initEdit() {
		// With no current project, every history and clipboard item is disabled. Otherwise Undo
		// and Redo follow the project's history; Copy, Delete and Copy to clipboard need a
		// non-empty selection; Paste needs components already copied into Editing. Select all and
		// Invert selection are never switched here.
		edit = new JMenu(PropertyUtilities.getMessage("menu.edit")) {
			public void paint(Graphics g) {
				Project project = DrawingField.getInstance().getCurrentProject();
				if (project == null) {
					editUndo.setEnabled(false);
					editRedo.setEnabled(false);
					editCopy.setEnabled(false);
					editPaste.setEnabled(false);
					editDelete.setEnabled(false);
					editCopyToClipboard.setEnabled(false);
				} else {
					if (project.getHistory().canStepBackward())
						editUndo.setEnabled(true);
					else
						editUndo.setEnabled(false);
					if (project.getHistory().canStepForward())
						editRedo.setEnabled(true);
					else
						editRedo.setEnabled(false);
					if (! project.getMarker().getSelectedComponents().isEmpty()) {
						editDelete.setEnabled(true);
						editCopy.setEnabled(true);
						editCopyToClipboard.setEnabled(true);
					} else {
						editDelete.setEnabled(false);
						editCopy.setEnabled(false);
						editCopyToClipboard.setEnabled(false);
					}
					if (! Editing.getInstance().getCopiedComponents().isEmpty())
						editPaste.setEnabled(true);
					else
						editPaste.setEnabled(false);
				}
				super.paint(g);
			}
		};
		Locale.registerButtonText(edit, "menu.edit");
		edit.setBackground(
			new Color(Integer.parseInt(PropertyUtilities.getConfig("color.background"), 16))
		);
		edit.setForeground(
			new Color(Integer.parseInt(PropertyUtilities.getConfig("color.foreground"), 16))
		);
		
		editUndo = new JMenuItem(
			PropertyUtilities.getMessage("menu.edit.backward"),
			getImageIcon("undo.gif")
		);
		Locale.addLocaleListener(new Locale.LocaleListener() {
			public void localeChanged(Locale.LocaleChangeEvent e) {
				editUndo.setText(PropertyUtilities.getMessage("menu.edit.backward"));
				editUndo.setAccelerator(KeyStroke.getKeyStroke(
					KeyEvent.VK_Z,
					KeyEvent.CTRL_MASK
				));
			}
		});
		// KeyStroke.getKeyStroke accepts both the older CTRL_MASK and CTRL_DOWN_MASK and maps both
		// to Ctrl, so Ctrl+Z here and Ctrl+C below use the same key.
		editUndo.setAccelerator(KeyStroke.getKeyStroke(
			KeyEvent.VK_Z,
			KeyEvent.CTRL_MASK
		));
		editUndo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Project project = DrawingField.getInstance().getCurrentProject();
				if (project != null) {
					project.getHistory().stepBackward();
					// Repainting the bar paints its menus again, so the paint overrides recompute
					// which items are enabled now that the history has moved. Copy, Paste, Delete
					// and Copy to clipboard do the same after they run.
					Menu.this.repaint();
				}
			}
		});
		edit.add(editUndo);
		editRedo = new JMenuItem(
			PropertyUtilities.getMessage("menu.edit.forward"),
			getImageIcon("redo.gif")
		);
		Locale.addLocaleListener(new Locale.LocaleListener() {
			public void localeChanged(Locale.LocaleChangeEvent e) {
				editRedo.setText(PropertyUtilities.getMessage("menu.edit.forward"));
				editRedo.setAccelerator(KeyStroke.getKeyStroke(
					KeyEvent.VK_Y,
					KeyEvent.CTRL_MASK
				));
			}
		});
		editRedo.setAccelerator(KeyStroke.getKeyStroke(
			KeyEvent.VK_Y,
			KeyEvent.CTRL_MASK
		));
		editRedo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Project project = DrawingField.getInstance().getCurrentProject();
				if (project != null) {
					project.getHistory().stepForward();
					Menu.this.repaint();
				}
			}
		});
		edit.add(editRedo);

		edit.addSeparator();
		editCopy = new JMenuItem(
			PropertyUtilities.getMessage("menu.edit.copy"),
			getImageIcon("copy.gif")
		);
		Locale.addLocaleListener(new Locale.LocaleListener() {
			public void localeChanged(Locale.LocaleChangeEvent e) {
				editCopy.setText(PropertyUtilities.getMessage("menu.edit.copy"));
				editCopy.setAccelerator(KeyStroke.getKeyStroke(
					KeyEvent.VK_C,
					KeyEvent.CTRL_DOWN_MASK
				));
			}
		});
		editCopy.setAccelerator(KeyStroke.getKeyStroke(
			KeyEvent.VK_C,
			KeyEvent.CTRL_DOWN_MASK
		));
		editCopy.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Project project = DrawingField.getInstance().getCurrentProject();
				if (project != null) {
					// Copy fills Editing's copied components, which is what the Edit paint
					// override checks before it enables Paste.
					Editing.getInstance().copySelectedComponents(project);
					Menu.this.repaint();
				}
			}
		});
		edit.add(editCopy);
		editPaste = new JMenuItem(
			PropertyUtilities.getMessage("menu.edit.paste"),
			getImageIcon("paste.gif")
		);
		Locale.addLocaleListener(new Locale.LocaleListener() {
			public void localeChanged(Locale.LocaleChangeEvent e) {
				editPaste.setText(PropertyUtilities.getMessage("menu.edit.paste"));
				editPaste.setAccelerator(KeyStroke.getKeyStroke(
					KeyEvent.VK_V,
					KeyEvent.CTRL_DOWN_MASK
				));
			}
		});
		editPaste.setAccelerator(KeyStroke.getKeyStroke(
			KeyEvent.VK_V,
			KeyEvent.CTRL_DOWN_MASK
		));
		editPaste.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Project project = DrawingField.getInstance().getCurrentProject();
				if (project != null) {
					try {
						// Any Throwable from pasting is printed and goes no further. The repaint
						// below still runs, so the menu state is refreshed either way.
						Editing.getInstance().pasteSelectedComponentsInto(project);
					} catch (Throwable ex) {
						ex.printStackTrace();
					}
					Menu.this.repaint();
				}
			}
		});
		edit.add(editPaste);
		editDelete = new JMenuItem(
			PropertyUtilities.getMessage("menu.edit.delete"),
			getImageIcon("delete.gif")
		);
		Locale.addLocaleListener(new Locale.LocaleListener() {
			public void localeChanged(Locale.LocaleChangeEvent e) {
				editDelete.setText(PropertyUtilities.getMessage("menu.edit.delete"));
				editDelete.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
			}
		});
		editDelete.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
		editDelete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Project project = DrawingField.getInstance().getCurrentProject();
				if (project != null) {
					Editing.getInstance().deleteSelectedComponents(project);
					Menu.this.repaint();
				}
			}
		});
		edit.add(editDelete);
		edit.addSeparator();
		editCopyToClipboard = new JMenuItem(
			PropertyUtilities.getMessage("menu.edit.copyToClipboard")
		);
		Locale.addLocaleListener(new Locale.LocaleListener() {
			public void localeChanged(Locale.LocaleChangeEvent e) {
				editCopyToClipboard.setText(
					PropertyUtilities.getMessage("menu.edit.copyToClipboard")
				);
				editCopyToClipboard.setAccelerator(KeyStroke.getKeyStroke(
					KeyEvent.VK_C,
					KeyEvent.CTRL_DOWN_MASK + KeyEvent.SHIFT_DOWN_MASK
				));
			}
		});
		editCopyToClipboard.setAccelerator(KeyStroke.getKeyStroke(
			KeyEvent.VK_C,
			KeyEvent.CTRL_DOWN_MASK + KeyEvent.SHIFT_DOWN_MASK
		));
		editCopyToClipboard.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Project project = DrawingField.getInstance().getCurrentProject();
				if (project != null) {
					Editing.getInstance().copyToClipboard(project);
					Menu.this.repaint();
				}
			}
		});
		edit.add(editCopyToClipboard);
		edit.addSeparator();
		editSelectAll = new JMenuItem(
			PropertyUtilities.getMessage("menu.edit.selectAll")
		);
		Locale.addLocaleListener(new Locale.LocaleListener() {
			public void localeChanged(Locale.LocaleChangeEvent e) {
				editSelectAll.setText(
					PropertyUtilities.getMessage("menu.edit.selectAll")
				);
				editSelectAll.setAccelerator(KeyStroke.getKeyStroke(
					KeyEvent.VK_A,
					KeyEvent.CTRL_DOWN_MASK
				));
			}
		});
		editSelectAll.setAccelerator(KeyStroke.getKeyStroke(
			KeyEvent.VK_A,
			KeyEvent.CTRL_DOWN_MASK
		));
		editSelectAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Project project = DrawingField.getInstance().getCurrentProject();
				// Select all and Invert selection do not repaint the bar. They stay enabled
				// whenever the Edit menu is, because the paint override never touches them.
				if (project != null)
					Editing.getInstance().selectAllComponents(project);
			}
		});
		edit.add(editSelectAll);
		editInvertSelection = new JMenuItem(
			PropertyUtilities.getMessage("menu.edit.invertSelection")
		);
		Locale.addLocaleListener(new Locale.LocaleListener() {
			public void localeChanged(Locale.LocaleChangeEvent e) {
				editInvertSelection.setText(
					PropertyUtilities.getMessage("menu.edit.invertSelection")
				);
				editInvertSelection.setAccelerator(KeyStroke.getKeyStroke(
					KeyEvent.VK_I,
					KeyEvent.CTRL_DOWN_MASK
				));
			}
		});
		editInvertSelection.setAccelerator(KeyStroke.getKeyStroke(
			KeyEvent.VK_I,
			KeyEvent.CTRL_DOWN_MASK
		));
		editInvertSelection.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Project project = DrawingField.getInstance().getCurrentProject();
				if (project != null)
					Editing.getInstance().invertSelectedComponents(project);
			}
		});
		edit.add(editInvertSelection);
		
		add(edit);
	}
	
	private void initFile() {
		// Save, Save as, Save all, Close, Close all and Export depend only on whether any project
		// is open, not on which one is current. New, Open, Autosave and Exit always stay enabled.
		file = new JMenu(PropertyUtilities.getMessage("menu.file")) {
			public void paint(Graphics g) {
				if (Project.getAllProjects().isEmpty()) {
					fileSave.setEnabled(false);
					fileSaveAs.setEnabled(false);
					fileSaveAll.setEnabled(false);
					fileClose.setEnabled(false);
					fileCloseAll.setEnabled(false);
					fileExport.setEnabled(false);
				} else {
					fileSave.setEnabled(true);
					fileSaveAs.setEnabled(true);
					fileSaveAll.setEnabled(true);
					fileClose.setEnabled(true);
					fileCloseAll.setEnabled(true);
					fileExport.setEnabled(true);
				}
				super.paint(g);
			}
		};
		Locale.registerButtonText(file, "menu.file");
		file.setBackground(
			new Color(Integer.parseInt(PropertyUtilities.getConfig("color.background"), 16))
		);
		file.setForeground(
			new Color(Integer.parseInt(PropertyUtilities.getConfig("color.foreground"), 16))
		);
		
		fileNew = new JMenuItem(
			PropertyUtilities.getMessage("menu.file.new"),
			getImageIcon("new.gif")
		);
		Locale.addLocaleListener(new Locale.LocaleListener() {
			public void localeChanged(Locale.LocaleChangeEvent e) {
				fileNew.setText(PropertyUtilities.getMessage("menu.file.new"));
				fileNew.setAccelerator(KeyStroke.getKeyStroke(
					KeyEvent.VK_N,
					KeyEvent.CTRL_MASK
				));
			}
		});
		fileNew.setAccelerator(KeyStroke.getKeyStroke(
			KeyEvent.VK_N,
			KeyEvent.CTRL_MASK
		));
		fileNew.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// New creates a fresh Project and makes it the current one at once.
				Project.setCurrentProject(new Project());
			}
		});
		file.add(fileNew);
		fileOpen = new JMenuItem(
			PropertyUtilities.getMessage("menu.file.open"),
			getImageIcon("open.gif")
		);
		Locale.addLocaleListener(new Locale.LocaleListener() {
			public void localeChanged(Locale.LocaleChangeEvent e) {
				fileOpen.setText(PropertyUtilities.getMessage("menu.file.open"));
				fileOpen.setAccelerator(KeyStroke.getKeyStroke(
					KeyEvent.VK_O,
					KeyEvent.CTRL_MASK
				));
			}
		});
		fileOpen.setAccelerator(KeyStroke.getKeyStroke(
			KeyEvent.VK_O,
			KeyEvent.CTRL_MASK
		));
		fileOpen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				IO.open();
			}
		});
		file.add(fileOpen);
		file.addSeparator();
		fileSave = new JMenuItem(
			PropertyUtilities.getMessage("menu.file.save"),
			getImageIcon("save.gif")
		);
		Locale.addLocaleListener(new Locale.LocaleListener() {
			public void localeChanged(Locale.LocaleChangeEvent e) {
				fileSave.setText(PropertyUtilities.getMessage("menu.file.save"));
				fileSave.setAccelerator(KeyStroke.getKeyStroke(
					KeyEvent.VK_S,
					KeyEvent.CTRL_DOWN_MASK
				));
			}
		});
		fileSave.setAccelerator(KeyStroke.getKeyStroke(
			KeyEvent.VK_S,
			KeyEvent.CTRL_DOWN_MASK
		));
		fileSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Project project = DrawingField.getInstance().getCurrentProject();
				// Save and Save as act on the current project's own IO object. Save all goes
				// through the static IO.saveAll instead.
				if (project != null)
					project.getIo().save();
			}
		});
		file.add(fileSave);
		fileSaveAs = new JMenuItem(PropertyUtilities.getMessage("menu.file.saveAs"));
		Locale.registerButtonText(fileSaveAs, "menu.file.saveAs");
		fileSaveAs.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Project project = DrawingField.getInstance().getCurrentProject();
				if (project != null)
					project.getIo().saveAs();
			}
		});
		file.add(fileSaveAs);
		fileSaveAll = new JMenuItem(
			PropertyUtilities.getMessage("menu.file.saveAll"),
			getImageIcon("saveall.gif")
		);
		Locale.addLocaleListener(new Locale.LocaleListener() {
			public void localeChanged(Locale.LocaleChangeEvent e) {
				fileSaveAll.setText(PropertyUtilities.getMessage("menu.file.saveAll"));
				fileSaveAll.setAccelerator(KeyStroke.getKeyStroke(
					KeyEvent.VK_S,
					KeyEvent.CTRL_DOWN_MASK + KeyEvent.SHIFT_DOWN_MASK
				));
			}
		});
		fileSaveAll.setAccelerator(KeyStroke.getKeyStroke(
			KeyEvent.VK_S,
			KeyEvent.CTRL_DOWN_MASK + KeyEvent.SHIFT_DOWN_MASK
		));
		fileSaveAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Project project = DrawingField.getInstance().getCurrentProject();
				// Save all runs only while a project is current, although IO.saveAll is static and
				// takes no project argument.
				if (project != null)
					IO.saveAll();
			}
		});
		file.add(fileSaveAll);
		// Autosave starts unchecked and is not read from config. Each toggle passes the new state
		// to History.
		fileAutosave = new JCheckBoxMenuItem(
			PropertyUtilities.getMessage("menu.file.autosave"),
			false
		);
		Locale.registerButtonText(fileAutosave, "menu.file.autosave");
		fileAutosave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				History.setAutosave(fileAutosave.isSelected());
			}
		});
		file.add(fileAutosave);
		file.addSeparator();
		// Export is a submenu. The File paint override enables or disables it as a whole, which
		// also covers its Image and Document items.
		fileExport = new JMenu(PropertyUtilities.getMessage("menu.file.export"));
		Locale.registerButtonText(fileExport, "menu.file.export");
		fileExportImage = new JMenuItem(PropertyUtilities.getMessage("menu.file.export.image"));
		Locale.registerButtonText(fileExportImage, "menu.file.export.image");
		fileExportImage.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Project project = DrawingField.getInstance().getCurrentProject();
				if (project != null)
					project.getIo().exportAsImage();
			}
		});
		fileExport.add(fileExportImage);
		fileExportDocument = new JMenuItem(PropertyUtilities.getMessage("menu.file.export.document"));
		Locale.registerButtonText(fileExportDocument, "menu.file.export.document");
		fileExportDocument.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Project project = DrawingField.getInstance().getCurrentProject();
				if (project != null)
					project.getIo().exportAsDocument();
			}
		});
		fileExport.add(fileExportDocument);
		file.add(fileExport);
		file.addSeparator();
		fileClose = new JMenuItem(
			PropertyUtilities.getMessage("menu.file.close"),
			getImageIcon("close.gif")
		);
		Locale.addLocaleListener(new Locale.LocaleListener() {
			public void localeChanged(Locale.LocaleChangeEvent e) {
				fileClose.setText(PropertyUtilities.getMessage("menu.file.close"));
				fileClose.setAccelerator(KeyStroke.getKeyStroke(
					KeyEvent.VK_F4,
					KeyEvent.CTRL_DOWN_MASK
				));
			}
		});
		fileClose.setAccelerator(KeyStroke.getKeyStroke(
			KeyEvent.VK_F4,
			KeyEvent.CTRL_DOWN_MASK
		));
		fileClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// Closes the current project. Exceptions from the removal end here and are not
					// shown or logged.
					Project.removeCurrentProject();
				} catch (Exception exc) {
					
				}
			}
		});
		file.add(fileClose);
		fileCloseAll = new JMenuItem(PropertyUtilities.getMessage("menu.file.closeAll"));
		Locale.addLocaleListener(new Locale.LocaleListener() {
			public void localeChanged(Locale.LocaleChangeEvent e) {
				fileCloseAll.setText(PropertyUtilities.getMessage("menu.file.closeAll"));
				fileCloseAll.setAccelerator(KeyStroke.getKeyStroke(
					KeyEvent.VK_F4,
					KeyEvent.CTRL_DOWN_MASK + KeyEvent.SHIFT_DOWN_MASK
				));
			}
		});
		fileCloseAll.setAccelerator(KeyStroke.getKeyStroke(
			KeyEvent.VK_F4,
			KeyEvent.CTRL_DOWN_MASK + KeyEvent.SHIFT_DOWN_MASK
		));
		fileCloseAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// Closes every project. A failure is printed to the error stream, and the
					// projects already closed stay closed.
					Project.removeAllProjects();
				} catch (Exception exc) {
					exc.printStackTrace();
				}
			}
		});
		file.add(fileCloseAll);
		file.addSeparator();
		fileExit = new JMenuItem(
			PropertyUtilities.getMessage("menu.file.exit"),
			getImageIcon("exit.gif")
		);
		Locale.addLocaleListener(new Locale.LocaleListener() {
			public void localeChanged(Locale.LocaleChangeEvent e) {
				fileExit.setText(PropertyUtilities.getMessage("menu.file.exit"));
				fileExit.setAccelerator(KeyStroke.getKeyStroke(
					KeyEvent.VK_F4,
					KeyEvent.ALT_MASK
				));
			}
		});
		// ALT_MASK is converted like CTRL_MASK above, giving Alt+F4 for Exit next to Ctrl+F4 and
		// Ctrl+Shift+F4 for the close items.
		fileExit.setAccelerator(KeyStroke.getKeyStroke(
			KeyEvent.VK_F4,
			KeyEvent.ALT_MASK
		));
		fileExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Exit hands over to Main.shutdown and takes no action on projects itself.
				Main.shutdown();
			}
		});
		file.add(fileExit);
		
		add(file);
	}

	/**
	 * Edit, Transform and Diagram are enabled only while at least one project is open; File, View,
	 * Language and Help always stay enabled. super.paint comes last, so the bar draws with the
	 * states just set, and painting its children runs the menus' own paint overrides.
	 */
	public void paint(Graphics g) {
		if (Project.getAllProjects().isEmpty()) {
			edit.setEnabled(false);
			transform.setEnabled(false);
			diagram.setEnabled(false);
		} else {
			edit.setEnabled(true);
			transform.setEnabled(true);			
			diagram.setEnabled(true);
		}
		super.paint(g);
	}
}
