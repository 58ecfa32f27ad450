/*
 * Keeps an undo and redo history of model changes as a list of steps, each step a list of change
 * events. Events reported through modelChanged collect in a pending list until admitRecording
 * turns them into a new step after the current one and drops any redo branch; the constructor
 * hooks admitRecording to every action of the project's action control. stepBackward and
 * stepForward replay one step's events through undo or redo with inProgress set, so the events
 * those calls fire are not recorded again. pointer marks the last applied step and savePointer the
 * saved one, and isModified compares the two.
 */
package er.control;

import er.Project;
import er.model.AttributeModel;
import er.model.DescribableNodeModel;
import er.model.DiagramModel;
import er.model.EntityModel;
import er.model.RelationshipModel;
import er.model.changeevents.AttributeChangeEvents;
import er.model.changeevents.DescribableNodeChangeEvents;
import er.model.changeevents.DiagramChangeEvents;
import er.model.changeevents.EntityChangeEvents;
import er.model.changeevents.ModelChangeEvent;
import er.model.changeevents.RelationshipChangeEvents;
import er.util.ViewUpdater;
import er.view.IconBar;
import er.view.MainFrame;
import er.view.Navigator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

/**
 * History - class for observing model changes
 */
public class History implements ViewUpdater.ModelListener {
    private Project project;
    /**
     * Recorded steps in order. Index 0 is the empty step made by the constructor, so pointer 0
     * means there is nothing left to undo.
     */
    private ArrayList<ArrayList<ModelChangeEvent>> statesEvents;
    /**
     * Pending events of the step being built. recordState hands this list to statesEvents and then
     * replaces it, so it must never stay shared with a recorded step.
     */
    private ArrayList<ModelChangeEvent> stateEvents;
    /**
     * True while a step is being undone or redone, so that modelChanged ignores the events this
     * fires.
     */
    private boolean inProgress;
    /**
     * Index in statesEvents of the last applied step; the steps after it form the redo branch.
     */
    private int pointer;
    /**
     * Value of pointer when the project was last saved, or -1 once that step can no longer be
     * reached.
     */
    private int savePointer;
    // Save project after every change
    private static boolean autosave;

    /**
     * Set by setTextEditingFinished so that the next event starts a new step instead of being
     * merged into the last one. modelChanged clears it when it queues that event.
     */
    private boolean textEditingFinished = false;

    /**
     * Static, so the setting applies to every History at once.
     */
    public static void setAutosave(boolean value) {
        autosave = value;
    }

    /**
     * Starts with one empty step, with pointer and savePointer both at 0, so a fresh history is
     * not modified. Every action fired by the project's action control closes the pending events
     * into a step.
     */
    public History(Project project) {
        this.project = project;
        this.statesEvents = new ArrayList<>();
        stateEvents = new ArrayList<>();
        statesEvents.add(new ArrayList<>());
        inProgress = false;
        this.pointer = 0;
        savePointer = 0;
        project.getModel().addModelListener(this);
        project.getActionControl().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                admitRecording();
            }
        });
    }

    public Project getProject() {
        return project;
    }

    /**
     * Example: saved at step 3, undoing to step 2 makes this true, and redoing back to step 3
     * makes it false again.
     */
    public synchronized boolean isModified() {
        System.out.println("debug3" + "pointer: " + pointer + "\t" + "savePointer: " + savePointer);
        // savePointer is -1 once the saved state was discarded from the redo branch or merged
        // with a later change, so the project counts as modified until it is saved again.
        return (pointer >= 0 && pointer != savePointer);
    }

    public synchronized boolean canStepBackward() {
        return (pointer > 0);
    }

    /**
     * True while steps exist after pointer, that is, until a new step cuts off the redo branch.
     */
    public synchronized boolean canStepForward() {
        return (pointer < statesEvents.size() - 1);
    }

    /**
     * Undoes the step at pointer and moves pointer one step back. Returns false when only the
     * empty first step remains.
     */
    public synchronized boolean stepBackward() {
        if(!canStepBackward()) return false;
        Editing.getInstance().finishTextEditing(project);
        // Events not yet recorded become a step of their own first, so this undo takes them back.
        admitRecording();
        // Set before the undo calls so the events they fire are not queued as new changes.
        inProgress = true;
        this.stateEvents = statesEvents.get(pointer--);
        project.getDiagram().setWaitForDrawing(true);
        // Events are undone in the reverse of the order they happened, so each one is reverted
        // against the state it produced.
        for(int i = stateEvents.size()-1; i >= 0; i--) {
            stateEvents.get(i).undo();
        }
        // stateEvents was pointing at the recorded step. A fresh list keeps later changes from
        // being appended to that step.
        stateEvents = new ArrayList<>();
        project.getDiagram().setWaitForDrawing(false);
        inProgress = false;
        // Autosave, the model check and the view refresh run only after inProgress is cleared and
        // the whole step is applied.
        if(autosave) project.getIo().save();
        ModelChecker.getInstance().autoCheck(project.getModel());
        updateViews();
        Navigator.getInstance().actualize();
        return true;
    }

    /**
     * Redoes the step after pointer and moves pointer onto it. Returns false when there is no such
     * step.
     */
    public synchronized boolean stepForward() {
        if(!canStepForward()) return false;
        Editing.getInstance().finishTextEditing(project);
        // Events not yet recorded are a new step, which ends the redo branch.
        admitRecording();
        // Checked again because admitRecording may just have recorded a pending step and cut off
        // every step ahead.
        if(!canStepForward()) return false;
        inProgress = true;
        this.stateEvents = statesEvents.get(++pointer);
        project.getDiagram().setWaitForDrawing(true);
        // Redo replays the events in their original order.
        for (int i = 0; i<stateEvents.size(); i++) {
            stateEvents.get(i).redo();
        }
        // As in stepBackward, the recorded step must not remain the pending list.
        stateEvents = new ArrayList<>();
        project.getDiagram().setWaitForDrawing(false);
        inProgress = false;
        if(autosave) project.getIo().save();
        ModelChecker.getInstance().autoCheck(project.getModel());
        updateViews();
        Navigator.getInstance().actualize();
        return true;
    }

    /**
     * Admits recording of last changes if any
     */
    public synchronized void admitRecording() {
        // With nothing pending, no empty step is added, so calling this after an action that
        // changed nothing leaves the history as it is.
        if(!stateEvents.isEmpty()) {
            recordState();
            Navigator.getInstance().actualize();
            ModelChecker.getInstance().autoCheck(project.getModel());
        }
    }

    /**
     * Appends the pending events as the step after pointer, discarding every later step first.
     * Example: with steps 0 to 5 and pointer 2, steps 3 to 5 are removed and the new step becomes
     * step 3.
     */
    private void recordState() {
        // A saved step inside the branch about to be dropped can no longer be reached, so -1 keeps
        // isModified true until the next save.
        if(savePointer > pointer && savePointer > 0) savePointer = -1;
        pointer++;
        while (pointer < statesEvents.size()) statesEvents.remove(pointer);
        // The list itself is handed over, which is why a new pending list follows.
        statesEvents.add(stateEvents);
        stateEvents = new ArrayList<>();
        if(autosave) project.getIo().save();
        updateViews();

    }

    private void updateViews() {
        IconBar.getInstance().getDiagramChooser().updateUI();
        MainFrame.getInstance().repaint();
    }

    /**
     * Marks the current step as the saved one; isModified stays false until pointer moves away
     * from it.
     */
    public synchronized void setSaved() {
        savePointer = pointer;
        updateViews();
    }

    public void setTextEditingFinished() {
        this.textEditingFinished = true;
    }

    /**
     * Queues each change event fired outside undo or redo. An event can instead be merged into the
     * last step when all of these hold: nothing is pending, textEditingFinished is clear, pointer
     * is at the last step, and that step holds one event of the same kind and source. Repeated
     * edits of one value then undo in a single step.
     */
    @Override
    public synchronized void modelChanged(ViewUpdater.ModelChangeEvent mce) {
        // If event fired from History or is not registered indicator of model's change
        if (inProgress || !(mce instanceof ModelChangeEvent)) return;
        // If same event as last fired, then events union
        if(stateEvents.isEmpty() && !textEditingFinished) {
            // Merging happens only at the end of the history. With a redo branch the event is
            // queued normally, and recording it later cuts that branch off.
            if(pointer+1 == statesEvents.size()) {
                if (mce instanceof DiagramChangeEvents.SetName) {
                    ArrayList<ModelChangeEvent> lastEvents = statesEvents.get(pointer);
                    // Only a step made of that single event can be merged; a step with several
                    // events is left intact.
                    if (lastEvents.size() == 1) {
                        ModelChangeEvent e = lastEvents.get(0);
                        if (e instanceof DiagramChangeEvents.SetName && e.getSource().equals(mce.getSource())) {
                            @SuppressWarnings("unchecked")
                            DiagramChangeEvents.SetName<DiagramModel> newEvent =
                                    (DiagramChangeEvents.SetName<DiagramModel>) mce;
                            @SuppressWarnings("unchecked")
                            DiagramChangeEvents.SetName<DiagramModel> lastEvent =
                                    (DiagramChangeEvents.SetName<DiagramModel>) e;
                            // The new value restores the value from before the recorded change, so
                            // the whole step is removed. Example: a name change from A to B is
                            // recorded, then the name goes from B back to A; the history is left
                            // as it was before the A to B change.
                            if (newEvent.getNewValue().equals(lastEvent.getOldValue())) {
                                statesEvents.remove(pointer--);
                                if (autosave) project.getIo().save();
                                updateViews();
                                return;
                            }
                            // The constructors take the source, then the new value, then the old
                            // value.
                            DiagramChangeEvents.SetName<? extends DiagramModel> unionEvent = lastEvent;
                            if (e.getSource() instanceof DiagramModel) {
                                unionEvent = new DiagramChangeEvents.SetName<>((DiagramModel) e.getSource(),
                                        newEvent.getNewValue(), lastEvent.getOldValue());
                            }
                            // The single recorded event is replaced by one that goes from its
                            // original old value straight to the newest value. For example, A to B
                            // followed by B to C becomes A to C, so one undo returns to A. Nothing
                            // is added to stateEvents, so admitRecording finds no pending change.
                            // Merged into the saved state, the saved value is gone from the
                            // history, so the project counts as modified until it is saved again.
                            if (savePointer == pointer) savePointer = -1;
                            lastEvents.set(0, unionEvent);
                            if (autosave) project.getIo().save();
                            updateViews();
                            return;
                        }
                    }
                } else if (mce instanceof DescribableNodeChangeEvents.SetNameEvent) {
                    ArrayList<ModelChangeEvent> lastEvents = statesEvents.get(pointer);
                    if (lastEvents.size() == 1) {
                        ModelChangeEvent e = lastEvents.get(0);
                        if (e instanceof DescribableNodeChangeEvents.SetNameEvent && e.getSource().equals(mce.getSource())) {
                            @SuppressWarnings("unchecked")
                            DescribableNodeChangeEvents.SetNameEvent<DescribableNodeModel> newEvent =
                                    (DescribableNodeChangeEvents.SetNameEvent<DescribableNodeModel>) mce;
                            @SuppressWarnings("unchecked")
                            DescribableNodeChangeEvents.SetNameEvent<DescribableNodeModel> lastEvent =
                                    (DescribableNodeChangeEvents.SetNameEvent<DescribableNodeModel>) e;
                            if (newEvent.getNewValue().equals(lastEvent.getOldValue())) {
                                statesEvents.remove(pointer--);
                                if (autosave) project.getIo().save();
                                updateViews();
                                return;
                            }
                            // Node names are merged through the factory for the source's concrete
                            // type. A source of any other type keeps the recorded event as it is.
                            DescribableNodeChangeEvents.SetNameEvent<? extends DescribableNodeModel> unionEvent = lastEvent;
                            if (e.getSource() instanceof EntityModel) {
                                unionEvent = EntityChangeEvents.getInstance().createSetNameEvent(
                                        (EntityModel) e.getSource(), newEvent.getNewValue(), lastEvent.getOldValue());
                            } else if (e.getSource() instanceof RelationshipModel) {
                                unionEvent = RelationshipChangeEvents.getInstance().createSetNameEvent(
                                        (RelationshipModel)e.getSource(), newEvent.getNewValue(), lastEvent.getOldValue());
                            } else if (e.getSource() instanceof AttributeModel) {
                                unionEvent = AttributeChangeEvents.getInstance().createSetNameEvent(
                                        (AttributeModel)e.getSource(), newEvent.getNewValue(), lastEvent.getOldValue());
                            }
                            if (savePointer == pointer) savePointer = -1;
                            lastEvents.set(0, unionEvent);
                            if (autosave) project.getIo().save();
                            updateViews();
                            return;
                        }
                    }
                } else if (mce instanceof DiagramChangeEvents.SetScaleSize) {
                    ArrayList<ModelChangeEvent> lastEvents = statesEvents.get(pointer);
                    if (lastEvents.size() == 1) {
                        ModelChangeEvent e = lastEvents.get(0);
                        if (e instanceof DiagramChangeEvents.SetScaleSize && e.getSource().equals(mce.getSource())) {
                            @SuppressWarnings("unchecked")
                            DiagramChangeEvents.SetScaleSize<DiagramModel> newEvent =
                                    (DiagramChangeEvents.SetScaleSize<DiagramModel>) mce;
                            @SuppressWarnings("unchecked")
                            DiagramChangeEvents.SetScaleSize<DiagramModel> lastEvent =
                                    (DiagramChangeEvents.SetScaleSize<DiagramModel>) e;
                            if (newEvent.getNewValue().equals(lastEvent.getOldValue())) {
                                statesEvents.remove(pointer--);
                                if (autosave) project.getIo().save();
                                updateViews();
                                return;
                            }
                            DiagramChangeEvents.SetScaleSize<? extends DiagramModel> unionEvent = lastEvent;
                            if (e.getSource() instanceof DiagramModel) {
                                unionEvent = new DiagramChangeEvents.SetScaleSize<>((DiagramModel) e.getSource(),
                                        newEvent.getNewValue(), lastEvent.getOldValue());
                            }
                            if (savePointer == pointer) savePointer = -1;
                            lastEvents.set(0, unionEvent);
                            if (autosave) project.getIo().save();
                            updateViews();
                            return;
                        }
                    }
                } else if (mce instanceof DiagramChangeEvents.SetNotation) {
                    ArrayList<ModelChangeEvent> lastEvents = statesEvents.get(pointer);
                    if (lastEvents.size() == 1) {
                        ModelChangeEvent e = lastEvents.get(0);
                        if (e instanceof DiagramChangeEvents.SetNotation && e.getSource().equals(mce.getSource())) {
                            @SuppressWarnings("unchecked")
                            DiagramChangeEvents.SetNotation<DiagramModel> newEvent =
                                    (DiagramChangeEvents.SetNotation<DiagramModel>) mce;
                            @SuppressWarnings("unchecked")
                            DiagramChangeEvents.SetNotation<DiagramModel> lastEvent =
                                    (DiagramChangeEvents.SetNotation<DiagramModel>) e;
                            if (newEvent.getNewValue().equals(lastEvent.getOldValue())) {
                                statesEvents.remove(pointer--);
                                if (autosave) project.getIo().save();
                                updateViews();
                                return;
                            }
                            DiagramChangeEvents.SetNotation<? extends DiagramModel> unionEvent = lastEvent;
                            if (e.getSource() instanceof DiagramModel) {
                                unionEvent = new DiagramChangeEvents.SetNotation<>((DiagramModel) e.getSource(),
                                        newEvent.getNewValue(), lastEvent.getOldValue());
                            }
                            if (savePointer == pointer) savePointer = -1;
                            lastEvents.set(0, unionEvent);
                            if (autosave) project.getIo().save();
                            updateViews();
                            return;
                        }
                    }
                }
            }
        }
        // Reached whenever no merge happened. The event joins the pending step and the flag is
        // cleared, so later events can merge again once that step is recorded.
        textEditingFinished = false;
        stateEvents.add((ModelChangeEvent)mce);
    }

}
