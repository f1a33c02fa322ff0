/*
 * Shows a Throwable in its own Swing window, with the message as frame title, the full stack trace
 * in a scrolling text area, and an Okay button that disposes the frame. Successive windows are
 * placed at a static position shared by all instances that moves by five pixels per window.
 */
package com.melsaro.topaz.security.authorization.engine.support.configuration;

import com.melsaro.infra.utils.exceptions.NestableException;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ErrorDisplay 
{
	private static Point point = new Point(10,10) ;
	private JFrame mainFrame = null ;
	private JTextArea textArea = null ;
	private JScrollPane pane = null ;
	private JButton okay = null ;
	
	private ErrorDisplay(Throwable t)
	{
		
		JPanel mainPanel  = new JPanel(new BorderLayout()) ;
				
		mainFrame = new JFrame(t.getMessage()) ;
		
		textArea = new JTextArea(NestableException.getStackTraceString(t)) ;
		
		pane = new JScrollPane(textArea) ;
		
		mainPanel.add(pane, BorderLayout.CENTER) ;		
		
		okay = new JButton("Okay") ;
		okay.addActionListener(new CloseWindow());
		mainPanel.add(okay, BorderLayout.SOUTH);
		
		mainFrame.setContentPane(mainPanel);
				
		mainFrame.setLocation(point) ;
		
		// Example: from (395,395) the next point is (400%400, 400%400) = (0,0).
		int x = ((int) (point.getX() + 5))%400 ;
		int y = ((int) (point.getY() + 5))%400 ;
		
		//	Cascade windows up to max of 400,400 then start again
		point.move(x,y) ;
		
		mainFrame.setSize(500,500) ;
		
	}

	class CloseWindow implements ActionListener 
	{
		public void actionPerformed(ActionEvent e) 
		{
			mainFrame.dispose() ;
		}
	}
	
	public void show()
	{
		mainFrame.show() ;
	}
	
	/**
	 * Builds and shows a new, separate window on each call.
	 */
	public static void displayError(Throwable t)
	{
		ErrorDisplay e = new ErrorDisplay(t) ;
		e.show() ;
	}
}
