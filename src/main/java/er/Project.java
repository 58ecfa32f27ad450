/*
 * Keeps a static list of open projects with a pointer to the current one, guarded by locking on
 * the list. It also bundles each project's diagram model with its own controllers and views.
 * Adding, removing or switching projects refreshes the icon bar's diagram chooser. Switching also
 * passes the project to the drawing field and refreshes the main frame title. Each instance builds
 * its model first, then its helpers in a fixed order, each given the project itself.
 */
package er;

import er.control.ActionControl;
import er.control.CursorControl;
import er.control.History;
import er.control.IO;
import er.control.Marker;
import er.control.Mover;
import er.control.SelectionBox;
import er.model.DiagramModel;
import er.model.operators.ModelOperatorFactory;
import er.view.DiagramView;
import er.view.DrawingField;
import er.view.Elements;
import er.view.IconBar;
import er.view.MainFrame;
import er.view.diagram.Diagram;

import java.util.ArrayList;
import java.util.Collection;

public class Project {

	// Verwaltung
	private static ArrayList<Project> projects = new ArrayList<Project>();
	/**
	 * Index of the current project, or -1 when there is none; getCurrentProject returns null
	 * whenever it is out of range.
	 */
	private static int pointer = -1;

	public static boolean addProject(Project project) {
		synchronized (projects) {
			boolean b = projects.add(project);
			if (b) {
				// The first project added becomes current; later additions leave the pointer
				// unchanged.
				if (pointer < 0) {
					pointer = 0;
				}
				IconBar.getInstance().actualizeDiagramChooser();
			}
			return b;
		}
	}

	public static boolean removeProject(Project project) {
		synchronized (projects) {
			boolean b;
			// A project is removed only if its IO approves the close and it is in the list;
			// otherwise false is returned and nothing changes.
			if (project.getIo().checkClose() && projects.contains(project)) {
				int index = projects.indexOf(project);
				if (index < pointer) {
					// Removing a project before the current one shifts the current one left. For
					// example, with size 3 and pointer 2, removing index 0 gives pointer
					// min(max(1,0),1)=1, so the same project stays current.
					pointer = Math.min(Math.max(pointer - 1, 0), projects.size() - 2);
					b = projects.remove(project);
					IconBar.getInstance().actualizeDiagramChooser();
				} else if (index == pointer) {
					// With size 1 and pointer 0 this gives min(0,-1)=-1, so no project is current.
					// With size 3 and pointer 0 it stays 0, so the next project becomes current.
					pointer = Math.min(Math.max(pointer - 1, 0), projects.size() - 2);
					b = projects.remove(project);
					if (pointer < 0) {
						setCurrentProject(null);
					} else {
						setCurrentProject(projects.get(pointer));
					}
					IconBar.getInstance().actualizeDiagramChooser();
				} else {
					// A project after the current one is removed without moving the pointer.
					b = projects.remove(project);
					IconBar.getInstance().actualizeDiagramChooser();
				}
				return b;
			} else {
				return false;
			}
		}
	}

	public static boolean removeCurrentProject() {
		synchronized (projects) {
			return removeProject(getCurrentProject());
		}
	}

	public static boolean removeAllProjects() {
		synchronized (projects) {
			boolean r = true;
			for (int i = 0; i < projects.size(); i++) {
				// Each project is made current and repainted before its close check, so it is the
				// one shown while being closed.
				setCurrentProject(i);
				MainFrame.getInstance().repaint();
				if (removeProject(projects.get(i))) {
					// Removal shifts the next project into index i, so i is re-examined. Refused
					// projects stay in the list and make the result false.
					i--;
				} else {
					r = false;
				}
			}
			return r;
		}
	}

	public static void setCurrentProject(Project project) {
		synchronized (projects) {
			System.out.println("project: " + project);
			boolean newFlag = false;
			if (project != null) {
				if (!projects.contains(project)) {
					// An unknown project is added first; newFlag tells the drawing field the
					// project is new.
					addProject(project);
					newFlag = true;
				}
				pointer = projects.indexOf(project);
				System.out.println("setCurrentProject");
				IconBar.getInstance().actualizeDiagramChooser();
				Elements.getInstance().changeActiveNotation(project.getDiagram().getModel().getNotation());
			}

			System.out.println("SetCurrentProject pointer: " + pointer);
			System.out.println(DrawingField.getInstance());
			// For null the pointer is left as is and the drawing field receives null.
			DrawingField.getInstance().setProject(project, newFlag);

			MainFrame.getInstance().refreshTitle();
		}
	}

	public static void setCurrentProject(int index) {
		synchronized (projects) {
			setCurrentProject(projects.get(index));
		}
	}

	public static Collection<Project> getAllProjects() {
		synchronized (projects) {
			// Returns a snapshot, so callers can iterate without holding the lock.
			return new ArrayList<Project>(projects);
		}
	}

	public static Project getCurrentProject() {
		synchronized (projects) {
			if (pointer >= 0 && pointer < projects.size()) {
				return projects.get(pointer);
			} else {
				return null;
			}
		}
	}

	private DiagramModel model;
	private Diagram diagram;
	private DiagramView viewPort;
	private ActionControl actionControl;
	private Marker marker;
	private Mover mover;
	private SelectionBox selector;
	private CursorControl cursorControl;
	private History history;
	private IO io;

	public Project() {
		this(ModelOperatorFactory.newInstance().createModelBuilder().buildDiagram());
	}

	public Project(DiagramModel model) {
		this.model = model;

		// Each helper receives this while it is still being built. A getter called inside a
		// helper's constructor sees only the fields assigned above it; for example, marker is null
		// until the last step.
		this.actionControl = new ActionControl(this);

		this.io = new IO(this);
		this.history = new History(this);

		this.mover = new Mover(this);
		this.selector = new SelectionBox(this);

		this.diagram = new Diagram(this);

		this.cursorControl = new CursorControl(this);

		this.viewPort = new DiagramView(this);
		this.viewPort.actualize();

		this.marker = new Marker(this);
	}

	public Project(Project copy) {
		// Copies only the model; history, selection and the other helpers start fresh.
		this(copy.model.copy());
	}

	public Project copy() {
		return new Project(this);
	}

	public DiagramModel getModel() {
		return model;
	}

	public Diagram getDiagram() {
		return diagram;
	}

	public Marker getMarker() {
		return marker;
	}

	public Mover getMover() {
		return mover;
	}

	public SelectionBox getSelector() {
		return selector;
	}

	public DiagramView getViewPort() {
		return viewPort;
	}

	public History getHistory() {
		return history;
	}

	public IO getIo() {
		return io;
	}

	public ActionControl getActionControl() {
		return actionControl;
	}

	public CursorControl getCursorControl() {
		return cursorControl;
	}

	public String toString() {
		String s = model.getName();
		// An asterisk marks unsaved changes as reported by the history.
		if (history.isModified()) {
			s += "*";
		}
		return s;
	}

}
