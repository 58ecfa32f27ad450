/*
 * Redirects System.out and System.err into one appended log file and puts a timestamp and caller
 * in front of each println. start() reads the log path from the config key "path.log", opens two
 * append streams on that file and installs a LogStream and an ErrStream. If that fails, both
 * streams wrap the console instead. LogStream writes at once and drops "debug" lines above the
 * configured level. ErrStream queues its lines and, 100 ms after the first one, writes the batch
 * and shows its first line in an error dialog.
 */
package er.util;

import er.view.MainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.Timer;

public class Logger
{
	/**
	 * Returns true once both streams go to the log file. On any exception it installs
	 * console-backed streams instead, prints the stack trace through the new error stream, and
	 * returns false.
	 */
	public static boolean start() throws Exception
	{
		PrintStream out=null, err=null;
		try
		{
			File myFile=new File(PropertyUtilities.getConfig("path.log")).getAbsoluteFile();
			myFile.getParentFile().mkdirs();
			String logfile=myFile.getAbsolutePath();
			// Both streams are built before System.setOut runs, so their "standard" field still
			// holds the original console and each line also appears there.
			out=new LogStream(new FileOutputStream(logfile, true));
			err=new ErrStream(new FileOutputStream(logfile, true));
			System.setOut(out);
			System.setErr(err);
			return true;
		}
		catch (Exception exc)
		{
			out=new LogStream(System.out);
			err=new ErrStream(System.out);
			System.setOut(out);
			System.setErr(err);
			exc.printStackTrace();
		}
		return false;
	}
	
	private static String getPrefix()
	{
		SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		StringBuffer buffer=new StringBuffer();
		// Frame index 3 is counted from this method itself, so the frame used is the same whether
		// the prefix is built for LogStream or ErrStream.
		StackTraceElement[] trace=new Throwable().getStackTrace();
		// A call straight from main has no frame 3; the outermost frame is taken then.
		int frame=Math.min(3, trace.length-1);
		buffer.append(dateFormat.format(new Date()));
		buffer.append(" - ");
		// With "log.debug" true the prefix adds the thread name and the full frame text with its
		// line number; otherwise it has the file name without ".java" and the method, such as
		// "Foo.bar()".
		if (Boolean.parseBoolean(PropertyUtilities.getConfig("log.debug")))
		{
			buffer.append(Thread.currentThread().getName());
			buffer.append(" - ");
			buffer.append(trace[frame].toString());
		}
		else
		{
			String caller=trace[frame].getFileName().replaceAll(".java", "");
			String method=trace[frame].getMethodName();
			buffer.append(caller);
			buffer.append("."+method+"()");
		}
		buffer.append(": ");
		return buffer.toString();
	}
	
	static class LogStream extends PrintStream
	{
		protected PrintStream standard=System.out;
		LogStream(OutputStream stream)
		{
			super(stream, true);
			// When the stream is the console itself, echoing to "standard" would print each line
			// twice, so the echo is switched off.
			if (stream==standard) standard=null;
		}
		public void println(Object obj)
		{
			String message;
			if (obj==null) message="null";
			else message=obj.toString();
			message=getPrefix()+message;
			if (standard!=null) standard.println(message);
			super.println(message);
		}
		public void println(String message)
		{
			// Debug lines carry a one-digit level, for example "debug3text". With
			// "log.debug.level" 2 that line is dropped, while "debug1text" is printed as "text". A
			// missing or non-digit level throws, and the line is dropped.
			if (message!=null && message.startsWith("debug"))
			{
				if (!Boolean.parseBoolean(PropertyUtilities.getConfig("log.debug"))) return;
				message=message.replaceFirst("debug", "");
				try
				{
					if (Byte.parseByte(""+message.charAt(0))>Byte.parseByte(PropertyUtilities.getConfig("log.debug.level"))) return;
					message=message.substring(1);
				}
				catch (Exception exc) {return;}
			}
			message=getPrefix()+message;
			if (standard!=null) standard.println(message);
			super.println(message);
		}
	}
	
	static class ErrStream extends PrintStream
	{
		protected PrintStream standard=System.out;
		private ArrayList<String> messages;
		private Timer delay;
		ErrStream(OutputStream stream)
		{
			super(stream, true);
			if (stream==standard) standard=null;
			messages=new ArrayList<String>();
			// The timer is started by the first queued line and stopped on its first tick, so each
			// line that arrives within 100 ms joins one batch, for example the lines of one stack
			// trace.
			delay=new Timer(100, new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e)
				{
					delay.stop();
					StringBuffer message=new StringBuffer();
					synchronized (messages)
					{
						// A batch whose first line mentions ShutdownException is discarded without
						// a log entry or dialog.
						if (messages.get(0).contains("ShutdownException"))
						{
							messages.clear();
							return;
						}
						while (!messages.isEmpty()) message.append(messages.remove(0)+"\n");
					}
					if (standard!=null) standard.println(message);
					superPrintln(message.toString());
					JOptionPane.showMessageDialog(MainFrame.getInstance(), message.toString().split("\n")[0]+"\n\n"+PropertyUtilities.getMessage("error.hint"), "Error", JOptionPane.ERROR_MESSAGE);
				}
			});
		}
		/**
		 * Lets the listener write through PrintStream.println directly; calling this class's
		 * println would put the text back on the queue.
		 */
		private void superPrintln(String message)
		{
			super.println(message);
		}
		public void println(Object obj)
		{
			String message=String.valueOf(obj);
			message=getPrefix()+message;
			synchronized (messages)
			{
				messages.add(message);
				if (!delay.isRunning()) delay.start();
			}
		}
		public void println(String message)
		{
			message=getPrefix()+message;
			synchronized (messages)
			{
				messages.add(message);
				if (!delay.isRunning()) delay.start();
			}
		}
	}
}
