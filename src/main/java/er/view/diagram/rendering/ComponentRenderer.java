/*
 * Base renderer for one diagram component that caches the component's outline and edit area and
 * rebuilds them lazily after model changes. modelChanged only records that a change is pending.
 * handleChanges, called by subclasses, then drops both cached shapes, reads the bounds before and
 * after, and reports them to the diagram's renderer unless the component is a dummy.
 */
package er.view.diagram.rendering;

import er.util.PropertyUtilities;
import er.util.ViewUpdater;
import er.view.diagram.Attribute;
import er.view.diagram.Component;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.util.ArrayList;

public abstract class ComponentRenderer<T extends Component> implements Renderer{
  /**
   * Opacity comes from the "disabled.transparency" setting; a value that is not a float makes
   * Float.parseFloat throw when the class is loaded.
   */
  protected static AlphaComposite disabledAlpha =
    AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Float.parseFloat(
                                                    PropertyUtilities.getConfig("disabled.transparency")));

  protected T component;
  protected Shape shape;
  protected Shape editArea;
  protected ArrayList<ViewUpdater.ModelChangeEvent> changes;

  public ComponentRenderer(T component){
    this.component = component;
    changes = new ArrayList<ViewUpdater.ModelChangeEvent>();
    shape = null;
  }

  public void modelChanged(ViewUpdater.ModelChangeEvent mce){
    // One pending event is enough to invalidate the cached shapes, so events arriving before the
    // next handleChanges are dropped.
    if(changes.isEmpty()){
      changes.add(mce);
    }
  }

  protected void handleChanges(){
    if(!changes.isEmpty()){
      changes.clear();
      // Bounds are read while the old shape is still cached, and again after it is dropped, so the
      // diagram renderer receives both the old and the new extent.
      Rectangle oldBounds = getBounds();
      shape = null;
      editArea = null;
      changes.clear();
      Rectangle newBounds = getBounds();
      if(!component.isDummy()){
        component.getDiagram().getRenderer().componentBoundsChanged(newBounds, oldBounds);
      }
    }
  }

  public void reshape(){
    getShape();
  }

  public boolean inEditArea(Point2D point){
    // The edit area is rebuilt on every hit test, while paintEditArea reuses the cached one.
    reshapeEditArea();
    return editArea.contains(point);
  }

  public void paintEditArea(Graphics2D g){
    if(component instanceof Attribute){
      switch (((Attribute)component).getRenderer().getVisibility()){
      // An attribute with visibility -1 fills nothing, so it cannot claim any pixel in a map drawn
      // through this method.
      case -1:
        return;
      }
    }
    if(editArea == null){
      reshapeEditArea();
    }
    g.fill(editArea);
  }

  protected abstract void reshapeEditArea();

  public T getComponent(){
    return component;
  }
}
