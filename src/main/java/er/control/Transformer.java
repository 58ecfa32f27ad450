/*
 * Connects user actions to the model transformer through a single shared instance. transformSingle
 * removes the generalization behind the clicked component, and transformAll removes every
 * generalization. Each builds a new Project from the resulting model, refreshes edge docking, and
 * makes it the current project. The SQL methods build a script from either a diagram model or a
 * JDOM document. Each returns an empty string on null input or failure.
 */
package er.control;

import er.Project;
import er.model.ComponentModel;
import er.model.DiagramModel;
import er.model.Generalization;
import er.model.GeneralizationEdgeModel;
import er.model.operators.ModelOperatorFactory;
import er.model.operators.ModelTransformer;
import er.model.operators.ModelTransformerException;
import er.view.diagram.Component;
import er.view.diagram.Entity;

import java.util.Iterator;

import org.jdom.Document;

public class Transformer {
	private static Transformer instance = new Transformer();
	
	private Transformer(){}
	
	public static Transformer getInstance(){ return instance; }
	
	public void transformSingle(Project project){ 
		if(project != null){
			DiagramModel diagram = project.getModel();
			Generalization g = getSelectedGeneralization(project);
			if(g !=null){
				// On ModelTransformerException no new project is made; the printed error is shown
				// as an error message.
				try{
					diagram = ModelOperatorFactory.newInstance().createModelTransformer().eliminateGeneralization(diagram, g);
				}catch(ModelTransformerException exc){
					exc.printStackTrace();
					return;
				}
				Project transformed = new Project(diagram);
				// Edge docking is recalculated for every entity of the new diagram before it is
				// shown.
				Iterator<Entity> i = transformed.getDiagram().getEntities().iterator();
				while(i.hasNext()){
					i.next().actualizeEdgeDocking(null);
				}
				// The transformed copy becomes the current project in place of the one passed in.
				Project.setCurrentProject(transformed);
			}
		}
	}
	
	public Generalization getSelectedGeneralization(Project project){
		if(project != null){
			// Only the clicked component counts. A generalization edge leads to its generalization
			// spot, and any other component gives null.
			Component c = project.getMarker().getClickedComponent();
			if(c != null){
				ComponentModel model = c.getModel();
				if(model instanceof Generalization){
					return (Generalization)model;
				}else if (model instanceof GeneralizationEdgeModel){
					return ((GeneralizationEdgeModel)model).getGeneralizationSpot();
				}
			}
		}
		return null;
	}
	
	public void transformAll(Project project){ 
		if(project != null){
			DiagramModel diagram = project.getModel();
			try{
				// On failure the stack trace is printed and the current project stays as it is.
				diagram = ModelOperatorFactory.newInstance().createModelTransformer().eliminateGeneralizations(diagram);
			}catch(ModelTransformerException exc){
				exc.printStackTrace();
				return;
			}
			Project transformed = new Project(diagram);
			Iterator<Entity> i = transformed.getDiagram().getEntities().iterator();
			while(i.hasNext()){
				i.next().actualizeEdgeDocking(null);
			}
			Project.setCurrentProject(transformed);
		}
	}
	
	public String transformToSQL(DiagramModel diagram, ModelTransformer.SQLDialect dialect, boolean autoKeys, boolean delimitedIdentifiers, int lastStep){ 
		// A null model gives an empty string, the same result as a failed transformation.
		if(diagram == null){ return ""; }
		try{
			ModelTransformer t = ModelOperatorFactory.newInstance().createModelTransformer();
			return t.createSQL(diagram, dialect, autoKeys, delimitedIdentifiers, lastStep);
		}catch(ModelTransformerException exc){
			exc.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Same as the overload above, but the diagram is given as a JDOM document.
	 */
	public String transformToSQL(Document diagram, ModelTransformer.SQLDialect dialect, boolean autoKeys, boolean delimitedIdentifiers, int lastStep){ 
		if(diagram == null){ return ""; }
		try{
			ModelTransformer t = ModelOperatorFactory.newInstance().createModelTransformer();
			return t.createSQL(diagram, dialect, autoKeys, delimitedIdentifiers, lastStep);
		}catch(ModelTransformerException exc){
			exc.printStackTrace();
		}
		return "";
	}
}
