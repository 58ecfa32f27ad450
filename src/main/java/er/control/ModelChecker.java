/*
 * Singleton that runs the diagram model's own check, sorts the errors it returns and passes them
 * to the error summary window and the main frame's status bar. History calls autoCheck after each
 * recorded step and after each undo or redo. autoCheck checks only when autoCorrect is on or the
 * summary window is visible, and it gives the sorted errors to that window when it is shown.
 * Errors are sorted by error type first and by the kind of model element second.
 */
package er.control;

import com.zfqjava.swing.JStatusBar;

import er.Project;
import er.model.AttributeEdgeModel;
import er.model.AttributeModel;
import er.model.DiagramModel;
import er.model.EntityModel;
import er.model.GeneralizationEdgeModel;
import er.model.GeneralizationSpotModel;
import er.model.RelationshipEdgeModel;
import er.model.RelationshipModel;
import er.model.SpecializationEdgeModel;
import er.model.errors.ModelError;
import er.view.ErrorSummaryFrame;
import er.view.MainFrame;

import java.util.Arrays;
import java.util.Comparator;

/**
 * ModelChecker - checks the diagram model and reports its errors
 */
public class ModelChecker {

    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static ModelChecker instance = new ModelChecker();

    private ModelChecker() {}

    public static ModelChecker getInstance() {
        return instance;
    }

    private ErrorComparator errorComparator = new ErrorComparator();
    private boolean autoCorrect = false;

    public boolean isAutoCorrect() {
        return autoCorrect;
    }

    public void setAutoCorrect(boolean autoCorrect) {
        // Acts only on a real change of the flag; setting the same value again does nothing.
        // Switching it on also checks the current project's model at once. With no current
        // project, only the flag changes.
        Project project = Project.getCurrentProject();
        if(!this.autoCorrect && autoCorrect == true) {
            this.autoCorrect = true;
            if(project != null) {
                autoCheck(project.getModel());
                project.getDiagram().draw();
            }
        } else if(this.autoCorrect && autoCorrect == false) {
            this.autoCorrect = false;
            if(project != null) project.getDiagram().draw();
        }
    }

    public void autoCheck(DiagramModel model) {
        // When autoCorrect is on, the check runs and its result is reused for the summary window,
        // so the model is checked at most once per call. With the window hidden and autoCorrect
        // off, nothing is checked.
        ModelError[] errors = null;
        if (autoCorrect) errors = check(model);
        if (ErrorSummaryFrame.getInstance().isVisible()) {
            if (!autoCorrect) errors = check(model);
            ErrorSummaryFrame.getInstance().setErrors(errors);
        }
    }

    public ModelError[] check(DiagramModel model) {
        ModelError[] errors = model.check().toArray(new ModelError[0]);
        // Arrays.sort on objects is stable, so errors that compare equal keep the order in which
        // model.check returned them.
        Arrays.sort(errors, errorComparator);
        return errors;
    }

    public void show(ModelError error) {
        String message;
        // A null error writes an empty text, which clears the status bar.
        if(error != null) message = error.toString();
        else message = "";
        JStatusBar statusBar = MainFrame.getInstance().getStatusBar();
        // The status bar may not exist yet; in that case nothing is shown.
        if(statusBar != null) statusBar.setText(message);
    }

    /**
     * Orders errors by a key built from their type rank and their model rank. The catch makes any
     * exception count as equal.
     */
    private class ErrorComparator implements Comparator<ModelError> {

        public int compare(ModelError first, ModelError second) {
            try {
                //First sorting by failure
                int firstFailure = 0;
                int secondFailure = 0;
                switch (first.getErrorType()) {
                    case ModelError.ERROR_TYPE_FAULTY_STRUCTURE:
                        firstFailure = 1;
                        break;
                    case ModelError.ERROR_TYPE_MISSED_CONNECTION:
                        firstFailure = 2;
                        break;
                    case ModelError.ERROR_TYPE_NOT_USEFULL:
                        firstFailure = 3;
                        break;
                    default:
                        firstFailure = 0;
                        break;
                }
                switch (second.getErrorType()) {
                    case ModelError.ERROR_TYPE_FAULTY_STRUCTURE:
                        secondFailure = 1;
                        break;
                    case ModelError.ERROR_TYPE_MISSED_CONNECTION:
                        secondFailure = 2;
                        break;
                    case ModelError.ERROR_TYPE_NOT_USEFULL:
                        secondFailure = 3;
                        break;
                    default:
                        secondFailure = 0;
                        break;
                }

                //Second sorting by model
                int firstModel = 0;
                int secondModel = 0;
                if (first.getModel() instanceof EntityModel) firstModel = 1;
                if (first.getModel() instanceof RelationshipModel) firstModel = 2;
                if (first.getModel() instanceof AttributeModel) firstModel = 3;
                if (first.getModel() instanceof GeneralizationSpotModel) firstModel = 4;
                if (first.getModel() instanceof RelationshipEdgeModel) firstModel = 5;
                if (first.getModel() instanceof AttributeEdgeModel) firstModel = 6;
                if (first.getModel() instanceof GeneralizationEdgeModel) firstModel = 7;
                if (first.getModel() instanceof SpecializationEdgeModel) firstModel = 8;
                if (second.getModel() instanceof EntityModel) secondModel = 1;
                if (second.getModel() instanceof RelationshipModel) secondModel = 2;
                if (second.getModel() instanceof AttributeModel) secondModel = 3;
                if (second.getModel() instanceof GeneralizationSpotModel) secondModel = 4;
                if (second.getModel() instanceof RelationshipEdgeModel) secondModel = 5;
                if (second.getModel() instanceof AttributeEdgeModel) secondModel = 6;
                if (second.getModel() instanceof GeneralizationEdgeModel) secondModel = 7;
                if (second.getModel() instanceof SpecializationEdgeModel) secondModel = 8;

                //Compare
                int firstValue = ((firstFailure << 16) | (firstModel << 0));
                int secondValue = ((secondFailure << 16) | (secondModel << 0));
                return (firstValue - secondValue);

            } catch (Exception exc) {
                // Printing and returning 0 lets the sort go on, treating the pair as equal.
                exc.printStackTrace();
                return 0;
            }
        }
    }
}
