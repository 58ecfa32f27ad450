package er.util;

import java.util.ArrayList;
import java.util.EventListener;

/**
 * Hands the changes of one model object to its listeners. Delivery is synchronous: every listener
 * has been called when notifyListener returns.
 */
public class ViewUpdater
{
	/**
	 * A model object that reports its changes to listeners.
	 */
	public interface ChangableModel
	{
		/**
		 * @return true if the listener was added, false if it was already registered
		 */
		boolean addModelListener(ModelListener listener);

		/**
		 * @return true if the listener was registered and got removed
		 */
		boolean removeModelListener(ModelListener listener);
	}

	/**
	 * Receives the changes of the models it is registered with.
	 */
	public interface ModelListener extends EventListener
	{
		void modelChanged(ModelChangeEvent mce);
	}

	/**
	 * A change of a model: its source, a key naming the kind of change and the details of the
	 * change.
	 */
	public static class ModelChangeEvent
	{
		protected ChangableModel source;
		private int key;
		private Object[] details;

		public ModelChangeEvent(ChangableModel source, int key, Object[] details)
		{
			this.source=source;
			this.key=key;
			this.details=details;
		}

		public ChangableModel getSource()
		{
			return source;
		}

		public int getKey()
		{
			return key;
		}

		public Object[] getDetails()
		{
			return details;
		}
	}

	private ChangableModel model;
	private ArrayList<ModelListener> listeners;

	public ViewUpdater(ChangableModel model)
	{
		this.model=model;
		listeners=new ArrayList<ModelListener>();
	}

	/**
	 * A listener is registered only once, so it gets every event once however often it is added.
	 */
	public synchronized boolean addListener(ModelListener listener)
	{
		if (listeners.contains(listener))
			return false;
		return listeners.add(listener);
	}

	public synchronized boolean removeListener(ModelListener listener)
	{
		return listeners.remove(listener);
	}

	/**
	 * Calls every listener on this thread. A null event is ignored. The listeners are taken from a
	 * copy of the list, so a listener may add or remove listeners while it is called.
	 */
	public void notifyListener(ModelChangeEvent mce)
	{
		if (mce==null)
			return;
		ArrayList<ModelListener> snapshot;
		synchronized (this)
		{
			snapshot=new ArrayList<ModelListener>(listeners);
		}
		for (ModelListener listener : snapshot)
			listener.modelChanged(mce);
	}

	/**
	 * Sends an event with the given key and no details, with the model of this updater as source.
	 */
	public void notifyListener(int changeKey)
	{
		notifyListener(new ModelChangeEvent(model, changeKey, new Object[0]));
	}
}
