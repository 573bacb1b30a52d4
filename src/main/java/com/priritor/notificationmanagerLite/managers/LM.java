/*
 * Lazily created singleton for logging and alert dialogs. The bodies of log, logE, filelog and
 * udplog are empty, so every log call elsewhere returns without output. showDialog builds a
 * non-cancelable alert with a single OK button and shows it.
 */
package com.priritor.notificationmanagerLite.managers;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Message;

import java.io.BufferedWriter;
import java.net.DatagramSocket;

public class LM 
{
	private static LM			             	instance = null;
	private AlertDialog							latestAlert;

	private DatagramSocket						dsocket;
	private BufferedWriter						out;
	private String								filename;

	private LM() { }
	
	public void die() { }
	
	public static LM get()
	{
		if (instance == null)
			instance = new LM();
		return instance;
	}
	
	public void udplog(String tag, String text) {
	}
	
	public void filelog(String tag, String text) {
	}	

	public void log(String tag, String text) {
	}
	
	public void logE(Exception e)
	{
	}

	public void showDialog(Context C, String title, String message) {
		// latestAlert is overwritten on each call, so it keeps only the most recent dialog.
		latestAlert = new AlertDialog.Builder(C).create();
		latestAlert.setTitle(title);
		latestAlert.setMessage(message);
		latestAlert.setCancelable(false);
		latestAlert.setButton("OK", (Message)null); 
		latestAlert.show();
	}
}
