package er.control;

import er.Project;
import er.model.Anchor;
import er.model.AttributeEdgeModel;
import er.model.AttributeModel;
import er.model.ComponentModel;
import er.model.DescribableNodeModel;
import er.model.DiagramModel;
import er.model.EdgeModel;
import er.model.EntityModel;
import er.model.GeneralizationEdgeModel;
import er.model.GeneralizationSpotModel;
import er.model.NameReservedException;
import er.model.NodeModel;
import er.model.RelationshipModel;
import er.util.PropertyUtilities;
import er.view.DrawingField;
import er.view.diagram.Component;
import er.view.diagram.Diagram;
import er.view.diagram.Node;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.JTextField;

/**
 * Editing of the selection: renaming in place, copy, paste, delete, copy as an image, select all
 * and invert. The copied elements are kept here, so they can be pasted into any project.
 */
public class Editing {
	private static Editing instance = new Editing();
	
	/**
	 * Copies of the copied elements: nodes, then edges. The edge of an attribute or generalization
	 * spot comes with its node and is not listed.
	 */
	private ArrayList<ComponentModel> copiedComponents;
	
	private JTextField textField;
	private Project editedProject;
	private Component editedComponent;
	
	private Editing(){
		copiedComponents = new ArrayList<ComponentModel>();
	}
	
	public static Editing getInstance(){
		return instance;
	}
	
	/**
	 * Puts a text field with the name over an entity, relationship or attribute. Enter or leaving
	 * the field renames it, Escape leaves the name as it is. Other components are not renamed.
	 */
	public void setInplaceEditing(final Project project, Component component){
		if(!(component.getModel() instanceof DescribableNodeModel)){ return; }
		if(editedProject != null){
			finishTextEditing(editedProject);
		}
		Diagram diagram = project.getDiagram();
		DescribableNodeModel model = (DescribableNodeModel)component.getModel();
		JTextField field = new JTextField(model.getName());
		field.setFont(new Font(PropertyUtilities.getConfig("font.name"), Font.PLAIN, project.getModel().getFontSize()));
		field.setHorizontalAlignment(JTextField.CENTER);
		// The field is as wide as the node, at least as wide as its text, and centred on it.
		Rectangle bounds = component.getRenderer().getBounds();
		Point location = diagram.convertPointBack(bounds.getLocation());
		int width = Math.max(bounds.width, field.getPreferredSize().width);
		int height = field.getPreferredSize().height;
		field.setBounds(location.x + (bounds.width - width) / 2, location.y + (bounds.height - height) / 2, width, height);
		// Enter and Escape give the keys back to the drawing field, so the edit menu's keys work
		// on the diagram again.
		field.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				finishTextEditing(project);
				DrawingField.getInstance().requestFocusInWindow();
			}
		});
		field.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				finishTextEditing(project);
			}
		});
		field.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode() == KeyEvent.VK_ESCAPE){
					cancelTextEditing();
					DrawingField.getInstance().requestFocusInWindow();
				}
			}
		});
		textField = field;
		editedProject = project;
		editedComponent = component;
		diagram.add(field);
		field.selectAll();
		field.requestFocusInWindow();
		diagram.repaint();
	}
	
	/**
	 * Ends renaming in place in the project, if it runs there, and takes over the new name. The
	 * history is told, so the next rename is an undo step of its own.
	 */
	public void finishTextEditing(Project project){
		if(textField == null || project != editedProject){ return; }
		// The fields are cleared first: removing the text field makes it lose the focus, which
		// calls this again.
		JTextField field = textField;
		DescribableNodeModel model = (DescribableNodeModel)editedComponent.getModel();
		textField = null;
		editedProject = null;
		editedComponent = null;
		Diagram diagram = project.getDiagram();
		diagram.remove(field);
		String name = field.getText();
		if(!name.equals(model.getName())){
			diagram.setWaitForDrawing(true);
			try {
				model.setName(name);
			} catch (NameReservedException ex) {
			}
			diagram.setWaitForDrawing(false);
		}
		project.getHistory().setTextEditingFinished();
		diagram.draw();
	}
	
	private void cancelTextEditing(){
		if(textField == null){ return; }
		JTextField field = textField;
		Diagram diagram = editedProject.getDiagram();
		textField = null;
		editedProject = null;
		editedComponent = null;
		diagram.remove(field);
		diagram.draw();
	}
	
	/**
	 * Keeps copies of the selected elements. An edge end on a node that is not copied becomes a
	 * free point.
	 */
	public void copySelectedComponents(Project project){
		Collection<ComponentModel> models = new ArrayList<ComponentModel>();
		for(Component component : project.getMarker().getSelectedComponents()){
			models.add(component.getModel());
		}
		copiedComponents = copyModels(models);
	}
	
	/**
	 * Adds new copies of the copied elements to the project and selects them. Each paste lies one
	 * unit further right and down than the one before, and entities and relationships get unused
	 * names.
	 */
	public void pasteSelectedComponentsInto(Project project){
		if(copiedComponents.isEmpty()){ return; }
		for(ComponentModel model : copiedComponents){
			translate(model, 1, 1);
		}
		ArrayList<ComponentModel> pasted = copyModels(copiedComponents);
		Diagram diagram = project.getDiagram();
		DiagramModel diagramModel = project.getModel();
		Marker marker = project.getMarker();
		diagram.setWaitForDrawing(true);
		// Nodes come first in the list, so every edge finds its nodes in the diagram.
		for(ComponentModel model : pasted){
			if(model instanceof EntityModel || model instanceof RelationshipModel){
				DescribableNodeModel node = (DescribableNodeModel)model;
				try {
					node.setName(diagramModel.getNextName(node.getName()));
				} catch (NameReservedException ex) {
				}
			}
			diagramModel.addComponent(model);
		}
		ArrayList<ComponentModel> all = withOwnEdges(pasted);
		for(ComponentModel model : all){
			if(model instanceof EdgeModel){
				EdgeModel edge = (EdgeModel)model;
				for(int end = getFirstFreeEnd(edge); end < 2; end++){
					Anchor anchor = edge.getAnchor(end);
					if(anchor instanceof Anchor.NodeAnchor){
						((Anchor.NodeAnchor)anchor).getNode().dock(edge, end);
					}
				}
			}
		}
		for(ComponentModel model : pasted){
			if(model instanceof NodeModel){
				((Node)diagram.getComponent(model)).actualizeEdgeDocking(null);
			}
		}
		marker.click(null);
		for(ComponentModel model : all){
			marker.select(diagram.getComponent(model));
		}
		diagram.setWaitForDrawing(false);
	}
	
	/**
	 * Removes the selected elements from the model. An element already gone with another one,
	 * like the edge of a removed attribute, is skipped.
	 */
	public void deleteSelectedComponents(Project project){
		Diagram diagram = project.getDiagram();
		diagram.setWaitForDrawing(true);
		for(Component component : project.getMarker().getSelectedComponents()){
			if(diagram.getComponent(component.getModel()) == component){
				project.getModel().removeComponent(component.getModel());
			}
		}
		project.getMarker().click(null);
		diagram.setWaitForDrawing(false);
	}
	
	/**
	 * Puts an image of the selected elements on the system clipboard. They are painted without
	 * their selection marks.
	 */
	public void copyToClipboard(Project project){
		Collection<Component> selected = project.getMarker().getSelectedComponents();
		if(selected.isEmpty()){ return; }
		Diagram diagram = project.getDiagram();
		Rectangle bounds = null;
		for(Component component : selected){
			if(bounds == null){
				bounds = component.getRenderer().getBounds();
			}else{
				bounds.add(component.getRenderer().getBounds());
			}
		}
		// A border of half a scale unit, as around the whole diagram.
		int border = project.getModel().getScaleSize() >> 1;
		bounds.grow(border, border);
		BufferedImage image = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(Integer.parseInt(PropertyUtilities.getConfig("color.background.diagram"), 16)));
		g.fillRect(0, 0, bounds.width, bounds.height);
		g.translate(-bounds.x, -bounds.y);
		if(Boolean.parseBoolean(PropertyUtilities.getConfig("setting.graphics.antialiasing"))){
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		}
		g.setFont(new Font(PropertyUtilities.getConfig("font.name"), Font.PLAIN, project.getModel().getFontSize()));
		Component clicked = project.getMarker().getClickedComponent();
		diagram.setWaitForDrawing(true);
		for(Component component : selected){
			component.setClicked(false);
			component.setSelected(false);
		}
		// The diagram's order: from the end of the list, so nodes lie over edges.
		ArrayList<Component> components = diagram.getAllComponents();
		for(int i = components.size() - 1; i >= 0; i--){
			if(selected.contains(components.get(i))){
				components.get(i).paint(g);
			}
		}
		for(Component component : selected){
			component.setSelected(true);
		}
		if(clicked != null){
			clicked.setClicked(true);
		}
		diagram.setWaitForDrawing(false);
		g.dispose();
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new ImageSelection(image), null);
	}
	
	public void selectAllComponents(Project project){
		Marker marker = project.getMarker();
		Diagram diagram = project.getDiagram();
		diagram.setWaitForDrawing(true);
		for(Component component : diagram.getAllComponents()){
			marker.select(component);
		}
		diagram.draw();
		diagram.setWaitForDrawing(false);
	}
	
	public void invertSelectedComponents(Project project){
		Marker marker = project.getMarker();
		Diagram diagram = project.getDiagram();
		Collection<Component> selected = marker.getSelectedComponents();
		diagram.setWaitForDrawing(true);
		for(Component component : diagram.getAllComponents()){
			if(selected.contains(component)){
				marker.deselect(component);
			}
		}
		for(Component component : diagram.getAllComponents()){
			if(!selected.contains(component)){
				marker.select(component);
			}
		}
		// With nothing left selected, nothing stays clicked.
		if(marker.getSelectedComponents().isEmpty()){
			marker.click(null);
		}
		diagram.draw();
		diagram.setWaitForDrawing(false);
	}
	
	public Collection<ComponentModel> getCopiedComponents(){
		return copiedComponents;
	}
	
	/**
	 * Copies nodes and edges, nodes first. The copied edges are docked on nothing: an end on a
	 * copied node refers to the copy, any other end becomes a free point. The edge of an attribute
	 * or generalization spot is copied with its node only.
	 */
	private ArrayList<ComponentModel> copyModels(Collection<? extends ComponentModel> models){
		ArrayList<ComponentModel> copies = new ArrayList<ComponentModel>();
		HashMap<ComponentModel,ComponentModel> copyOf = new HashMap<ComponentModel,ComponentModel>();
		for(ComponentModel model : models){
			if(model instanceof NodeModel){
				ComponentModel copy = model.copy();
				copies.add(copy);
				copyOf.put(model, copy);
				if(model instanceof AttributeModel){
					copyOf.put(((AttributeModel)model).getAttributeEdge(), ((AttributeModel)copy).getAttributeEdge());
				}else if(model instanceof GeneralizationSpotModel){
					copyOf.put(((GeneralizationSpotModel)model).getGeneralizationEdge(), ((GeneralizationSpotModel)copy).getGeneralizationEdge());
				}
			}
		}
		for(ComponentModel model : models){
			if(model instanceof EdgeModel && getFirstFreeEnd((EdgeModel)model) == 0){
				ComponentModel copy = model.copy();
				copies.add(copy);
				copyOf.put(model, copy);
			}
		}
		for(ComponentModel model : copyOf.keySet()){
			if(model instanceof EdgeModel){
				EdgeModel edge = (EdgeModel)copyOf.get(model);
				int first = getFirstFreeEnd(edge);
				// Both ends are freed before any is docked again, so no end still refers to an
				// original node when the edge checks the new one.
				for(int end = first; end < 2; end++){
					Anchor anchor = edge.getAnchor(end);
					if(anchor instanceof Anchor.NodeAnchor){
						edge.setAnchor(((Anchor.NodeAnchor)anchor).getPointAnchor(), end);
					}
				}
				for(int end = first; end < 2; end++){
					Anchor anchor = ((EdgeModel)model).getAnchor(end);
					if(anchor instanceof Anchor.NodeAnchor){
						NodeModel node = (NodeModel)copyOf.get(((Anchor.NodeAnchor)anchor).getNode());
						if(node != null){
							Anchor.NodeAnchor nAnchor = (Anchor.NodeAnchor)anchor;
							edge.setAnchor(new Anchor.NodeAnchor(node, nAnchor.getSide(), nAnchor.getPosition()), end);
						}
					}
				}
			}
		}
		return copies;
	}
	
	/**
	 * End 0 of the edge of an attribute or generalization spot belongs to its node and is left
	 * alone.
	 */
	private int getFirstFreeEnd(EdgeModel edge){
		if(edge instanceof AttributeEdgeModel || edge instanceof GeneralizationEdgeModel){
			return 1;
		}
		return 0;
	}
	
	/**
	 * The list with the edges of its attributes and generalization spots added.
	 */
	private ArrayList<ComponentModel> withOwnEdges(Collection<ComponentModel> models){
		ArrayList<ComponentModel> all = new ArrayList<ComponentModel>(models);
		for(ComponentModel model : models){
			if(model instanceof AttributeModel){
				all.add(((AttributeModel)model).getAttributeEdge());
			}else if(model instanceof GeneralizationSpotModel){
				all.add(((GeneralizationSpotModel)model).getGeneralizationEdge());
			}
		}
		return all;
	}
	
	/**
	 * Moves a copied node, or the free ends of a copied edge, by dx and dy units.
	 */
	private void translate(ComponentModel model, double dx, double dy){
		if(model instanceof NodeModel){
			NodeModel node = (NodeModel)model;
			Anchor.PointAnchor position = node.getPosition();
			position.x += dx;
			position.y += dy;
			node.setPosition(position);
		}
		if(model instanceof AttributeModel){
			model = ((AttributeModel)model).getAttributeEdge();
		}else if(model instanceof GeneralizationSpotModel){
			model = ((GeneralizationSpotModel)model).getGeneralizationEdge();
		}
		if(model instanceof EdgeModel){
			EdgeModel edge = (EdgeModel)model;
			for(int end = 0; end < 2; end++){
				Anchor anchor = edge.getAnchor(end);
				if(anchor instanceof Anchor.PointAnchor){
					Anchor.PointAnchor point = (Anchor.PointAnchor)anchor;
					point.x += dx;
					point.y += dy;
					edge.setAnchor(point, end);
				}
			}
		}
	}
	
	/**
	 * An image on the clipboard.
	 */
	private static class ImageSelection implements Transferable {
		private Image image;
		
		ImageSelection(Image image){
			this.image = image;
		}
		
		public DataFlavor[] getTransferDataFlavors(){
			return new DataFlavor[]{ DataFlavor.imageFlavor };
		}
		
		public boolean isDataFlavorSupported(DataFlavor flavor){
			return DataFlavor.imageFlavor.equals(flavor);
		}
		
		public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
			if(!isDataFlavorSupported(flavor)){
				throw new UnsupportedFlavorException(flavor);
			}
			return image;
		}
	}
}
