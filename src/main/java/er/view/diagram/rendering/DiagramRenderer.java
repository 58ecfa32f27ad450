/*
 * Paints a whole diagram and finds the component under a point. When a selection box, dragged
 * dummy copies or a component being added must appear on top, the diagram's components are drawn
 * into a cached off-screen image. That image is refilled only when its size changes, when this
 * overlay phase begins, or when forced, and the overlays are then drawn translucently over it. Hit
 * testing uses a second image in which each visible component's edit area is filled with a colour
 * equal to its 1-based position in a list, so the pixel under a point names the component; it is
 * rebuilt lazily after each diagram paint. getShape caches the union of all component bounds,
 * which componentBoundsChanged grows or invalidates. Most of this state is static and so shared by
 * every DiagramRenderer.
 */
package er.view.diagram.rendering;

import er.control.Adder;
import er.model.Anchor;
import er.model.AttributeModel;
import er.model.EntityModel;
import er.model.GeneralizationSpotModel;
import er.model.NodeModel;
import er.model.RelationshipModel;
import er.util.ImageUtil;
import er.util.PropertyUtilities;
import er.util.ViewUpdater;
import er.view.diagram.Attribute;
import er.view.diagram.AttributeEdge;
import er.view.diagram.Component;
import er.view.diagram.Diagram;
import er.view.diagram.Entity;
import er.view.diagram.GeneralizationEdge;
import er.view.diagram.GeneralizationSpot;
import er.view.diagram.Relationship;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.VolatileImage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.locks.LockSupport;

public class DiagramRenderer implements Renderer{

  /**
   * Translucency used for overlays and for the diagram border.
   */
  private static AlphaComposite dummyAlpha;
  /**
   * Null unless the "setting.multithreading" option is true; one worker thread serves all
   * renderers.
   */
  private static OtherComponentsPaintThread ocptTwo;
  /**
   * Starts at 1x1 and is replaced by paint as soon as its size differs from the diagram's buffer.
   */
  private static VolatileImage componentBuffer = ImageUtil.createAcceleratedVolatileImage(1, 1, Transparency.OPAQUE);
  /**
   * Dummies near the mouse, filtered in paint; read by both the painting thread and the worker.
   */
  private static ArrayList<Component> dummyComponentsInRange = new ArrayList<Component>();
  /**
   * Hit map: each pixel holds the colour written by addComponentToAlignmentMap, and black means no
   * component.
   */
  private static BufferedImage componentAlignmentMap = new BufferedImage(1, 1, BufferedImage.TYPE_3BYTE_BGR);
  private static ArrayList<Component> componentAlignmentList = new ArrayList<Component>();
  /**
   * Transform of the last diagram paint, reused by the hit map so hit positions match painted
   * positions; null until the first paint.
   */
  private static AffineTransform lastTransform;
  /**
   * One past the index the painting thread last claimed; the worker only claims indices above it.
   */
  private static int synchIndex;
  /**
   * True when componentBuffer must be refilled before the next overlay frame.
   */
  private static boolean makeBuffer = true;
  private static boolean makeAlignmentMap = true;

  /**
   * Set by forceDiagramComponentsDrawing and cleared by paintDiagramComponents, so it forces
   * exactly one buffer refill.
   */
  private boolean forceDiagramComponentsDrawing;

  /**
   * While true, paintDiagramComponents paints every component instead of only those in the view
   * bounds.
   */
  private boolean paintWhole = false;

  private Shape shape;
  private Diagram diagram;

  static{
    dummyAlpha = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                                                       Float.parseFloat(PropertyUtilities.getConfig("dummy.transparency")));
    if(Boolean.parseBoolean(PropertyUtilities.getConfig("setting.multithreading"))){
      ocptTwo = new OtherComponentsPaintThread();
      ocptTwo.start();
    }
  }

  public DiagramRenderer(Diagram diagram){
    this.diagram = diagram;
  }

  public void paintWhole(Graphics2D g){
    paintWhole = true;
    paint(g);
    paintWhole = false;
  }

  public void paint(Graphics2D g){
    if(someOtherComponentsToDraw()){
      if(componentBuffer.getWidth() !=
         diagram.getBuffer().getWidth(null) ||
         componentBuffer.getHeight() !=
         diagram.getBuffer().getHeight(null)){
        componentBuffer =
          ImageUtil.createAcceleratedVolatileImage(diagram.getBuffer().getWidth(null),
                                         diagram.getBuffer().getHeight(null),
                                         Transparency.OPAQUE);
        makeBuffer = true;
      }

      // The buffer holds only the diagram components, so mouse-driven overlay frames reuse it and
      // repaint just the overlays.
      if(makeBuffer || forceDiagramComponentsDrawing){
        makeBuffer = false;

        Graphics2D bufferG = componentBuffer.createGraphics();

        if(Boolean.parseBoolean(PropertyUtilities.getConfig("setting.graphics.antialiasing"))){
          bufferG.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                   RenderingHints.VALUE_ANTIALIAS_ON);
        }
        Font font = new Font(PropertyUtilities.getConfig("font.name"), Font.PLAIN,
                             diagram.getModel().getFontSize());
        bufferG.setFont(font);
        bufferG.setColor(new Color(Integer.parseInt(PropertyUtilities.getConfig("color.background.diagram"), 16)));
        bufferG.fillRect(0, 0, componentBuffer.getWidth(), componentBuffer.getHeight());
        // The buffer takes g's transform so components land where they would if drawn on g
        // directly.
        bufferG.setTransform(g.getTransform());

        paintDiagramComponents(bufferG);
        paintBorder(bufferG);
        bufferG.dispose();

        // The range is the mouse point widened by one buffer size each way; for an 800x600 buffer
        // and mouse at (1000,500) it is x 200, y -100, 1600 by 1200.
        Rectangle range = new Rectangle(diagram.getController().getMouseLocation());
        range.x -= componentBuffer.getWidth();
        range.y -= componentBuffer.getHeight();
        range.width = componentBuffer.getWidth() << 1;
        range.height = componentBuffer.getHeight() << 1;

        dummyComponentsInRange = diagram.getProject().getMover().getDummyComponents();
        for(int i = 0; i < dummyComponentsInRange.size(); i++){
          if(!dummyComponentsInRange.get(i).getRenderer().getShape().intersects(range)){
            // i is stepped back so the element that shifts into slot i is checked too.
            dummyComponentsInRange.remove(i--);
          }
        }
      }
      AffineTransform at = g.getTransform();
      // The buffer already holds transformed pixels, so it is drawn with the identity transform at
      // the device origin.
      g.setTransform(AffineTransform.getTranslateInstance(0, 0));
      g.drawImage(componentBuffer, 0, 0, null);
      g.setTransform(at);

      if(Boolean.parseBoolean(PropertyUtilities.getConfig("setting.graphics.antialiasing"))){
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                           RenderingHints.VALUE_ANTIALIAS_ON);
      }
      Font font = new Font(PropertyUtilities.getConfig("font.name"), Font.PLAIN,
                           diagram.getModel().getFontSize());
      g.setFont(font);
      paintOtherComponents(g);
    }else{
      // Marks the buffer stale so the first overlay frame after this one redraws it from the
      // current state.
      makeBuffer = true;
      AffineTransform at = g.getTransform();
      g.setTransform(AffineTransform.getTranslateInstance(0, 0));
      g.setColor(new Color(Integer.parseInt(PropertyUtilities.getConfig("color.background.diagram"), 16)));
      g.fillRect(0, 0, diagram.getBuffer().getWidth(null), diagram.getBuffer().getHeight(null));
      g.setTransform(at);

      if(Boolean.parseBoolean(PropertyUtilities.getConfig("setting.graphics.antialiasing"))){
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                           RenderingHints.VALUE_ANTIALIAS_ON);
      }
      Font font = new Font(PropertyUtilities.getConfig("font.name"), Font.PLAIN,
                           diagram.getModel().getFontSize());
      g.setFont(font);

      paintDiagramComponents(g);
      paintBorder(g);
    }
  }

  /**
   * Draws only when "setting.border" is true and the bounds are wider than twice the scale size.
   */
  private void paintBorder(Graphics2D g){
    if(Boolean.parseBoolean(PropertyUtilities.getConfig("setting.border"))){
    //Draw border
    Rectangle bounds = getBounds();
    int scaleSize = diagram.getModel().getScaleSize();
    if(bounds.width > (scaleSize + scaleSize)){
      Composite c = g.getComposite();
      g.setComposite(dummyAlpha);
      // Line width is scaleSize/40 rounded, but at least 1, with a repeating dash pattern.
      BasicStroke stroke = new BasicStroke(Math.round(
                                        Math.max(scaleSize / 40.0f, 1)),
                                           BasicStroke.CAP_ROUND,
                                           BasicStroke.JOIN_ROUND, 1.0f,
                                           new float[]{2.0f, 7.0f, 6.0f, 7.0f, 10.0f,
                                           7.0f, 6.0f, 7.0f}, 0.0f);
      g.setStroke(stroke);
      g.setColor(new Color(Integer.parseInt(PropertyUtilities.getConfig("color.border.diagram"), 16)));

      int stripe = Math.round(scaleSize / 2.0f);
      if(Boolean.parseBoolean(PropertyUtilities.getConfig("setting.border"))){
        // Each pass moves one pixel outward and widens by two; for scaleSize 10 the stripe is 5
        // and three rectangles are drawn, at insets 5, 4 and 3 with widths reduced by 10, 8 and 6,
        // and the loop stops when i reaches 3 while stripe is 2.
        for(int i = 0; i < stripe; i++, stripe--, scaleSize -= 2){
          RoundRectangle2D border = new RoundRectangle2D.Double(bounds.x + stripe, bounds.y + stripe,
                                                                bounds.width - scaleSize, bounds.height - scaleSize,
                                                                stripe, stripe);
          g.draw(border);
        }
      }else{
        RoundRectangle2D border = new RoundRectangle2D.Double(bounds.x + stripe, bounds.y + stripe,
                                                              bounds.width - scaleSize, bounds.height - scaleSize,
                                                              stripe, stripe);
        g.draw(border);
      }
      g.setComposite(c);
    }
  }
  }
  private void paintDiagramComponents(Graphics2D g){
    // Any diagram paint refreshes the buffer state, marks the hit map stale and records the
    // transform the hit map must reuse.
    forceDiagramComponentsDrawing = false;
    makeAlignmentMap = true;
    lastTransform = g.getTransform();
    Rectangle viewBounds = diagram.getProject().getViewPort().getViewBounds();
    ArrayList<Component> components = diagram.getAllComponents();
    ArrayList<Component> selections = new ArrayList<Component>();
    ArrayList<Component> focused = new ArrayList<Component>();
    Component component = null;
    // The list is painted from its end to its start; focused components come next and selections
    // last, so they end up on top.
    for(int i = components.size() - 1; i >= 0 ; i--){
      component = components.get(i);
      if(paintWhole || viewBounds.intersects(component.getRenderer().getBounds())){
        if(component.isSelected()){
          selections.add(component);
        }else if(component.isFocused()){
          focused.add(component);
        }else{
          component.paint(g);
        }
      }
    }
    for(int i = 0; i < focused.size(); i++){
      focused.get(i).paint(g);
    }
    component = null;
    for(int i = 0; i < selections.size(); i++){
      // The clicked selection kept in component is painted after the loop, on top of everything
      // else.
      if(selections.get(i).isClicked()){
        component = selections.get(i);
      }else{
        selections.get(i).paint(g);
      }
    }
    if(component != null){
      component.paint(g);
    }
  }

  /**
   * Draws the overlays with dummyAlpha: dummies near the mouse, or else the selection box, then
   * any component being added.
   */
  private void paintOtherComponents(Graphics2D g){
    Composite c = g.getComposite();
    g.setComposite(dummyAlpha);

    if(!dummyComponentsInRange.isEmpty()){
      Rectangle viewBounds = diagram.getProject().getViewPort().getViewBounds();
      // With more than 20 dummies and a worker running, this thread paints from the front while
      // the worker paints from the back. Each takes its next component under the worker's lock,
      // because the worker lowers its index as it goes.
      if(ocptTwo != null &&
        dummyComponentsInRange.size() > 20){
        // Matches the state after reaches(0), so the worker already leaves slots 0 and 1 to this
        // thread before this thread starts.
        synchIndex = 1;
        // The worker gets its own graphics copy, which it disposes when done.
        ocptTwo.put((Graphics2D)g.create(), viewBounds);
        Component component;
        // reaches and takes share one lock, and the worker claims a slot only above synchIndex, so
        // no dummy is painted by both threads and none is left out.
        for(int i = 0; ocptTwo.reaches(i); i++){
          component = dummyComponentsInRange.get(i);
          if(viewBounds.intersects(component.getRenderer().getBounds())){
            component.paint(g);
          }
        }
        // The frame ends only when the worker has painted its part too.
        while(ocptTwo.start && ocptTwo.isAlive()){
          Thread.yield();
        }
      }else{
        for (Component component: dummyComponentsInRange){
          if(viewBounds.intersects(component.getRenderer().getBounds())){
            component.paint(g);
          }
        }
      }
    }else{
      // The selection box is drawn only while nothing is being dragged.
      Rectangle selection = diagram.getProject().getSelector().getSelection();
      if(selection != null){
        g.setColor(new Color(Integer.parseInt(PropertyUtilities.getConfig("color.border.selectionbox"), 16)));
        g.draw(selection);
        g.setColor(new Color(Integer.parseInt(PropertyUtilities.getConfig("color.background.selectionbox"), 16)));
        g.fill(selection);
      }
    }

    // draw the adder item if it is on the diagram
    Component componentToAdd = Adder.getInstance().getComponentToAdd(
      false);
    if(componentToAdd != null){
      componentToAdd.paint(g);
      
      // draw the edge that attaches the Attribute or GeneralizationSpot being added to its node
         // if the component to add is an attribute
        if (componentToAdd instanceof Attribute){
          Attribute a = (Attribute)componentToAdd;
          if (a.getModel().getAttributeEdge().getDockedNode()!=null) {
            // A temporary edge view built from the model's edge shows the connection while the
            // component is being placed.
            AttributeEdge edge = new AttributeEdge(a.getModel().getAttributeEdge());
            edge.setDiagram(diagram);
            edge.paint(g);
          }
        // the component to add is a generalizationSpot
        } else if (componentToAdd instanceof GeneralizationSpot){
          GeneralizationSpot a = (GeneralizationSpot)componentToAdd;
          if (a.getModel().getGeneralizationEdge().getSuperEntity()!=null) {
            GeneralizationEdge edge = new GeneralizationEdge(a.getModel().getGeneralizationEdge());
            edge.setDiagram(diagram);
            edge.paint(g);
          }
        }
    }
    g.setComposite(c);
  }
/*
 *  Returns true if a selection box, dummy components or a component to add
 *  have to be painted on top of the diagram.
 */
  private boolean someOtherComponentsToDraw(){
    return diagram.getProject().getSelector().getSelection() != null ||
        !diagram.getProject().getMover().getDummyComponents().isEmpty() ||
        Adder.getInstance().getComponentToAdd(false) != null;
  }

  public boolean inEditArea(Point2D point){
    // Hits are tested against the whole bounds, border margin included.
    return getBounds().contains(point);
  }

  public Anchor.NodeAnchor getNodeAnchor(Point2D point){
    // Rounded to the nearest whole point so the hit map can be read at that pixel.
    point = new Point((int)Math.round(point.getX()),
                      (int)Math.round(point.getY()));
    Component c = getComponent((Point)point);
    if(c != null){
      return c.getRenderer().getNodeAnchor(point);
    }
    return null;
  }

  public Anchor.PointAnchor getPointAnchor(Anchor.NodeAnchor anchor){
    // A node with no component on this diagram gets a temporary view of its type, attached to the
    // diagram only to compute the anchor; other node types and a null node give null.
    NodeModel node = anchor.getNode();
    if(node != null){
      Component c = diagram.getComponent(node);
      if(c != null){
        return c.getRenderer().getPointAnchor(anchor);
      }else if(node instanceof AttributeModel){
        c = new Attribute((AttributeModel)node);
        c.setDiagram(diagram);
        return c.getRenderer().getPointAnchor(anchor);
      }else if(node instanceof EntityModel){
        c = new Entity((EntityModel)node);
        c.setDiagram(diagram);
        return c.getRenderer().getPointAnchor(anchor);
      }else if(node instanceof GeneralizationSpotModel){
        c = new GeneralizationSpot((GeneralizationSpotModel)node);
        c.setDiagram(diagram);
        return c.getRenderer().getPointAnchor(anchor);
      }else if(node instanceof RelationshipModel){
        c = new Relationship((RelationshipModel)node);
        c.setDiagram(diagram);
        return c.getRenderer().getPointAnchor(anchor);
      }
    }
    return null;
  }

  public Rectangle getBounds(){
    Rectangle bounds = getShape().getBounds();
    // Half the scale size is added on each side; a scale size of 40 adds 20 pixels per side and 40
    // to the width and height.
    int border = diagram.getModel().getScaleSize() >> 1;
    bounds.x -= border;
    bounds.y -= border;
    bounds.width += (border + border);
    bounds.height += (border + border);
    return bounds;
  }

  public void forceDiagramComponentsDrawing(){
    forceDiagramComponentsDrawing = true;
  }

  public synchronized void modelChanged(ViewUpdater.ModelChangeEvent mce){
      // Any model change drops the cached union, so getShape recomputes it on the next call.
      shape = null;
  }

  /**
   * If the component used to sit on an edge of the union and has moved inward there, the union
   * might shrink, so it is dropped. For a union spanning x 0..100 and a component moving from
   * 0..20 to 10..30, the left-edge test drops it. If the new bounds only stick out, the union is
   * grown to include them.
   */
  synchronized void componentBoundsChanged(Rectangle newBounds, Rectangle oldBounds){
    if(shape == null){
      return;
    }
    // The method locks this renderer like modelChanged and getShape, so shape cannot be cleared
    // between the check above and its use below.
    synchronized(shape){
      Rectangle bounds = shape.getBounds();
      if(((bounds.x < newBounds.x &&
           bounds.x == oldBounds.x) ||
          (bounds.y < newBounds.y &&
           bounds.y == oldBounds.y) ||
          (bounds.x + bounds.width > newBounds.x + newBounds.width &&
           bounds.x + bounds.width == oldBounds.x + oldBounds.width) ||
          (bounds.y + bounds.height > newBounds.y + newBounds.height &&
           bounds.y + bounds.height == oldBounds.y + oldBounds.height))){
        shape = null;
      }else if(bounds.x > newBounds.x ||
               bounds.y > newBounds.y ||
               bounds.x + bounds.width < newBounds.x + newBounds.width ||
               bounds.y + bounds.height < newBounds.y + newBounds.height){
        if(shape != null){
          ((Rectangle)shape).add(newBounds);
        }
      }
    }
  }

  public synchronized Shape getShape(){
    // The union of every component's bounds; a diagram with no components gives an empty rectangle
    // at the origin.
    if(shape == null){
      Rectangle rect = new Rectangle();
      Iterator<Component> iter = diagram.getAllComponents().iterator();
      if(iter.hasNext()){
        rect = iter.next().getRenderer().getBounds();
        while(iter.hasNext()){
          rect.add(iter.next().getRenderer().getBounds());
        }
      }
      shape = rect;
    }
    return shape;
  }

  /**
   * Repeats paintDiagramComponents' order, so the pixel under a point holds the colour of the
   * component painted on top there. Without a recorded transform it returns at once and leaves the
   * map unchanged.
   */
  private void initComponentAlignmentMap(){
    if(lastTransform == null){
      return;
    }
    makeAlignmentMap = false;
    if(componentAlignmentMap.getWidth() !=
         diagram.getBuffer().getWidth(null) ||
         componentAlignmentMap.getHeight() !=
         diagram.getBuffer().getHeight(null)){
      componentAlignmentMap =
        new BufferedImage(diagram.getBuffer().getWidth(null),
                          diagram.getBuffer().getHeight(null),
                          BufferedImage.TYPE_3BYTE_BGR);
    }
    Graphics2D g = componentAlignmentMap.createGraphics();
    g.setColor(Color.black);
    g.fillRect(0, 0, componentAlignmentMap.getWidth(), componentAlignmentMap.getHeight());
    g.dispose();
    componentAlignmentList.clear();
    Rectangle viewBounds = diagram.getProject().getViewPort().getViewBounds();
    ArrayList<Component> components = diagram.getAllComponents();
    ArrayList<Component> selections = new ArrayList<Component>();
    ArrayList<Component> focused = new ArrayList<Component>();
    Component component = null;
    for(int i = components.size() - 1; i >= 0 ; i--){
      component = components.get(i);
      if(viewBounds.intersects(component.getRenderer().getBounds())){
        if(component.isSelected()){
          selections.add(component);
        }else if(component.isFocused()){
          focused.add(component);
        }else{
          addComponentToAlignmentMap(component, lastTransform);
        }
      }
    }
    for(int i = 0; i < focused.size(); i++){
      addComponentToAlignmentMap(focused.get(i), lastTransform);
    }
    component = null;
    for(int i = 0; i < selections.size(); i++){
      if(selections.get(i).isClicked()){
        component = selections.get(i);
      }else{
        addComponentToAlignmentMap(selections.get(i), lastTransform);
      }
    }
    if(component != null){
      addComponentToAlignmentMap(component, lastTransform);
    }
  }

  private void addComponentToAlignmentMap(Component component, AffineTransform at){
    // The component is added first, so the list size equals its 1-based position and becomes the
    // colour.
    componentAlignmentList.add(component);
    Graphics2D g = componentAlignmentMap.createGraphics();
    g.setTransform(at);
    // the colour encodes the component's position in componentAlignmentList (1-based)
    g.setColor(new Color(componentAlignmentList.size()));
    component.getRenderer().paintEditArea(g);
    g.setColor(Color.black);
    g.dispose();
  }


  public Component getComponent(Point point){
    if(makeAlignmentMap){
      initComponentAlignmentMap();
    }
    point = diagram.convertPointBack(point);
    Rectangle rect = new Rectangle(0, 0, componentAlignmentMap.getWidth(),
                                   componentAlignmentMap.getHeight());
    if(rect.contains(point)){
      // getRGB adds an opaque alpha, and ~black is 0x00FFFFFF; position 3 reads back as
      // 0xFF000003, and the sum wraps to 2, its 0-based index. Black gives -1, which means no
      // component.
      int index = componentAlignmentMap.getRGB(point.x, point.y) + ~Color.black.getRGB();
      if(index >= 0){
          return componentAlignmentList.get(index);
      }
      return null;
    }else{
      // Points outside the map fall back to each component's own edit-area test, returning the
      // first hit in list order.
      Iterator<Component> iter = diagram.getAllComponents().iterator();
      while(iter.hasNext()){
        Component component = iter.next();
        if(component.getRenderer().inEditArea(point)){
          return component;
        }
      }
      return null;
    }
  }

  @Override
  protected void finalize() throws Throwable{
    if(ocptTwo != null){
      ocptTwo.interrupt();
    }
    super.finalize();
  }

  /**
   * A single worker shared by all renderers. put hands it a graphics copy and sets start, the
   * worker paints from the end of the list, then clears start, and the painting thread spins until
   * that happens.
   */
  private static class OtherComponentsPaintThread extends Thread{

    private Input input;
    /**
     * Volatile so the painting thread's spin loop sees the worker clear it.
     */
    private volatile Boolean start;
    /**
     * Lowest slot the worker has claimed; it starts at the list size, meaning nothing is claimed
     * yet.
     */
    private int index;

    public OtherComponentsPaintThread(){
      input = new Input();
      start = false;
    }

    void put(Graphics2D g, Rectangle viewBounds){
      input.g = g;
      input.viewBounds = viewBounds;
      // index is set before start, so the worker never sees start with a stale index.
      index = dummyComponentsInRange.size();
      start = true;
      LockSupport.unpark(this);
    }

    /**
     * The painting thread takes component i unless the worker has taken it already.
     */
    synchronized boolean reaches(int i){
      synchIndex = i + 1;
      return i < index;
    }

    /**
     * The worker takes the next component from the end unless the painting thread is close to it.
     */
    private synchronized boolean takes(){
      if(index - 1 > synchIndex){
        index--;
        return true;
      }
      return false;
    }

    @Override
    public void run(){
      while(!interrupted()){
        // Re-checks start after every park, since park may return without an unpark. An
        // interrupt makes park return at once, so it ends the worker here.
        while(!start){
          LockSupport.park();
          if(isInterrupted()){
            return;
          }
        }
        Rectangle viewBounds = input.viewBounds;
        Graphics2D g = input.g;
        Component component;
        // paints from the end of the list until it meets the index reached by the painting thread
        while(takes()){
          // index now names the slot that takes just claimed.
          component = dummyComponentsInRange.get(index);
          if(viewBounds.intersects(component.getRenderer().getBounds())){
              component.paint(g);
          }
        }
        // Disposes the copy made for this frame by the caller of put.
        g.dispose();
        // Cleared only now, so the painting thread knows the worker's part is painted.
        start = false;
      }
    }

    private class Input{
      Graphics2D g;
      Rectangle viewBounds;
    }
  }


}
