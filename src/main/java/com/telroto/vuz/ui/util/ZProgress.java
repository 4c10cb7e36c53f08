/*
 * Progress dialog for a long task that a subclass runs in startx and that the user can stop
 * cooperatively. Cancel comes from the button, the window close request or CancelListener, and
 * each route calls doCancel, which sets the status, clears continueTask under the mutex and
 * disposes the dialog, while the task polls doContinue to notice it. The nested MainPanel builds
 * the status label, the progress bar and the Cancel button, storing the button in this dialog's
 * cancelBtn. setTaskLength sets the bar's range and increment advances it by one; observers added
 * with addObserver receive events through ProgressObservable.
 */
package com.telroto.vuz.ui.util;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

/**
 * Progress Dialog.<br>
 * 
 * Subclasses implement the task in the 'startx' method. Note also the followings:<br>
 * <ol>
 * <li>This class implements the Observer pattern. Subclasses should announce
 * the progress events if there're any observers. See ProgressObservable for
 * details.</li>
 * <li>The doContinue() method is important in that within the long running
 * task, it should be checked periodically to see if the task should continue
 * or not. Since it being impossible to terminate a running thread in Java,
 * some flag has to be put in place to prevent the thread from continue running.</li>
 * </ol>
 */
public abstract class ZProgress extends JDialog implements WindowListener
{
	protected MainPanel mainPanel;
	protected int max;
	protected JButton okBtn;
	protected JButton cancelBtn;
	protected Frame owner;
	protected ProgressObservable observable;
	/**
	 * Guards continueTask so the task thread and the event thread see each other's writes through
	 * doContinue, startProcess and stopProcess.
	 */
	private Object mutex = new Object();
	public boolean continueTask;
	
	public ZProgress(Frame owner) 
	{
		super(owner);
		this.owner = owner;
		observable = new ProgressObservable(this);
		addWindowListener(this);
		buildUI();
		// Starts in the running state, so doContinue returns true even if startProcess is never
		// called.
		continueTask = true;
	}
	
	public void addObserver(Observer observer)
	{
		observable.addObserver(observer);
	}
	
	public void dispose()
	{
		// Removing itself as listener before disposing means later window events no longer reach
		// doCancel.
		removeWindowListener(this);
		super.dispose();
	}
	
	public void removeNotify()
	{
		removeWindowListener(this);
		super.removeNotify();
	}
	
	private void buildUI()
	{
		setTitle("ZProgress");
		getContentPane().setLayout(new BorderLayout());
		mainPanel = new MainPanel(this);
		getContentPane().add(mainPanel, BorderLayout.SOUTH);
	}

	public void setMax(int max)
	{
		this.max = max;
	}
	
	public void setStatus(String status)
	{
		mainPanel.setStatus(status);
	}

	public void increment()
	{
		mainPanel.incProgress();
	}

	public void setTaskLength(int length)
	{
		mainPanel.setTaskLength(length);
	}
	
	public void done()
	{
		// Once the task has finished, the frame's close button disposes the dialog.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		okBtn.setEnabled(true);
		cancelBtn.setEnabled(false);
	}
	
	public void exit()
	{
		dispose();
	}
	
	protected boolean doContinue()
	{
		// Copies the flag inside the lock so a value written by stopProcess on the event thread is
		// seen by the polling task thread.
		boolean continueTask;
		synchronized(mutex) {
			continueTask = this.continueTask;
		}
		return continueTask;
	}

	/**
	 * Resets the flag so a task can run again after a stop.
	 */
	protected void startProcess()
	{
		synchronized(mutex) {
			continueTask = true;
		}
	}
	
	protected void stopProcess()
	{
		synchronized(mutex) {
			continueTask = false;
		}
	}
	
	/**
	 * Task body; it should check doContinue between units of work and return once that is false,
	 * since the dialog cannot stop the thread itself.
	 */
	protected abstract void startx();
	
	/**
	 * The status is set and the flag cleared before dispose, so a polling task stops even though
	 * the window is already gone.
	 */
	protected void doCancel()
	{
		setStatus("Task canceled");
		stopProcess();
		dispose();
	}
	
	//
	// WindowListener implementation
    //
	public void windowActivated(WindowEvent event)
	{
	}
	
	public void windowClosed(WindowEvent event)
	{
	}
	
	public void windowClosing(WindowEvent event)
	{
		doCancel();
	}

	public void windowDeactivated(WindowEvent event)
	{
	}

	public void windowDeiconified(WindowEvent event)
	{
	}

	public void windowIconified(WindowEvent event)
	{
	}

	public void windowOpened(WindowEvent event)
	{
	}
	
	private void debug(Object msg)
	{
		System.out.println("ZProgress>" + msg.toString());
	}
	
	public static class ProgressObservable extends Observable
	{
		private final ZProgress progress;
		protected ProgressObservable(ZProgress progress)
		{
			this.progress = progress;
		}
		/**
		 * Observable.notifyObservers does nothing unless setChanged was called first, so each call
		 * here reaches every registered observer once with the event.
		 */
		public void notifyProgessObservers(Object event)
		{
			setChanged();
			notifyObservers(event);
		}
	}

	
	/**
	 * Holds the visible progress widgets and a back-reference that the button listeners use to
	 * reach the dialog.
	 */
	static class MainPanel extends JPanel
	{
		JLabel statusLbl;
		JProgressBar progressBar;
		int taskLength;
		final ZProgress progress;
		
		public MainPanel(ZProgress progress) 
		{
			this.progress = progress;
			buildUI();
		}

		/**
		 * Sets the range to 0..taskLength, so after taskLength calls to incProgress the bar is
		 * full; for example, a length of 10 gives one tenth per call.
		 */
		public void setTaskLength(int taskLength )
		{
			progressBar.setMinimum(0);
			progressBar.setMaximum(taskLength);
		}
		
		public void setStatus(String status)
		{
			statusLbl.setText(status);
		}

		public void incProgress()
		{
			// The bar's model keeps the value inside its range, so calls beyond the maximum leave
			// the bar full.
			int current = progressBar.getValue();
			progressBar.setValue(current + 1);
		}
		
		private void buildUI()
		{
			setLayout(new BorderLayout());
			// The panel from getNorth fills the center of MainPanel, which itself sits in the
			// dialog's south region.
			add(getNorth(), BorderLayout.CENTER);
		}
		
		private JPanel getNorth()
		{
			JPanel northPanel = new JPanel(new BorderLayout());
			northPanel.setBorder(
				BorderFactory.createCompoundBorder(
					BorderFactory.createEmptyBorder(4, 4, 4, 4), 
						BorderFactory.createEtchedBorder()));
				
			JPanel labelPanel = new JPanel(new BorderLayout());
			labelPanel.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 0));
			statusLbl = new JLabel("Ready to proceed");
			labelPanel.add(statusLbl, BorderLayout.WEST);
			
			JPanel progressPanel = new JPanel(new BorderLayout());
			progressPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
			progressBar = new JProgressBar();
			progressBar.setValue(0);
			
			JPanel btnPanel = new JPanel(new BorderLayout());
			btnPanel.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
			// The dialog's cancelBtn is created here, so it stays null until MainPanel has been
			// built during the dialog's constructor.
			progress.cancelBtn = new JButton("Cancel");
			progress.cancelBtn.setActionCommand("Cancel Action");
			progress.cancelBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					progress.doCancel();
				}
			});
			btnPanel.add(progress.cancelBtn);
			
			progressPanel.add(progressBar, BorderLayout.CENTER);
			progressPanel.add(btnPanel, BorderLayout.EAST);
			// Result: the status label above, and the bar with the Cancel button to its right
			// below it.
			northPanel.add(labelPanel, BorderLayout.NORTH);
			northPanel.add(progressPanel, BorderLayout.CENTER);
			
			return northPanel;
		}
	}
}
