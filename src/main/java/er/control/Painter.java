package er.control;

import er.Project;
import er.util.PropertyUtilities;
import er.view.DrawingField;
import er.view.diagram.Diagram;
import er.view.diagram.rendering.DiagramRenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.concurrent.locks.LockSupport;

import javax.swing.SwingUtilities;

/**
 * Paints the diagram of the current project. instantPaint renders it into the diagram's buffer at
 * once; the thread itself, woken by ActionControl, renders it once more after
 * setting.graphics.delay milliseconds.
 */
public class Painter extends Thread{
	private static Painter instance = new Painter();
	
	private Painter(){
		super("Painter");
		setDaemon(true);
	}
	
	public static Painter getInstance(){
		return instance;
	}
	
	@Override
	public void run(){
		while(!interrupted()){
			LockSupport.park();
			int delay = Integer.parseInt( PropertyUtilities.getConfig("setting.graphics.delay") );
			if(delay > 0){
				try {
					sleep(delay);
				} catch (InterruptedException e) {
					interrupt();
				}
			}
			// The listeners woken together with this thread, such as the model check after an
			// undo step, have run by now, so the diagram is rendered anew with their results.
			SwingUtilities.invokeLater(new Runnable(){
				public void run(){
					instantPaint();
				}
			});
		}
	}
	
	/**
	 * Renders the visible part of the current diagram into its buffer. With direct painting the
	 * buffer is drawn onto the widget right away, otherwise Swing is asked to repaint it.
	 */
	public synchronized void instantPaint(){
		Project project = DrawingField.getInstance().getCurrentProject();
		if(project == null){ return; }
		Diagram diagram = project.getDiagram();
		Image buffer = diagram.getBuffer();
		Graphics2D bg = (Graphics2D)buffer.getGraphics();
		Point offset = diagram.getOffset();
		// The buffer shows the diagram from the offset on, so diagram point offset lands on 0,0.
		bg.translate(-offset.x, -offset.y);
		diagram.getRenderer().paint(bg);
		bg.dispose();
		if(Boolean.parseBoolean( PropertyUtilities.getConfig("setting.graphics.directpainting") )){
			Graphics g = diagram.getGraphics();
			if(g != null){
				g.drawImage(buffer, 0, 0, null);
				g.dispose();
			}
		}else{
			diagram.repaint();
		}
	}
	
	/**
	 * Paints the whole current diagram for export and printing. The top left corner of the
	 * renderer bounds goes to 0,0, so an image of the bounds' size takes the whole diagram.
	 */
	public synchronized void paintWhole(Graphics2D g){
		Project project = DrawingField.getInstance().getCurrentProject();
		if(project == null){ return; }
		DiagramRenderer renderer = project.getDiagram().getRenderer();
		Rectangle bounds = renderer.getBounds();
		g.translate(-bounds.x, -bounds.y);
		g.setColor(new Color(Integer.parseInt(PropertyUtilities.getConfig("color.background.diagram"), 16)));
		g.fill(bounds);
		if(Boolean.parseBoolean(PropertyUtilities.getConfig("setting.graphics.antialiasing"))){
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		}
		g.setFont(new Font(PropertyUtilities.getConfig("font.name"), Font.PLAIN, project.getModel().getFontSize()));
		renderer.paintWhole(g);
		// The renderer keeps the transform of its last full paint for hit testing, so the screen
		// is painted once more to give it back the widget's transform.
		renderer.forceDiagramComponentsDrawing();
		instantPaint();
	}
}
