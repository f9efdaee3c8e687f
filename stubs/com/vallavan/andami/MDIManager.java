package com.vallavan.andami;

import java.awt.Cursor;
import java.awt.Window;

/**
 * Sustituto del gestor de ventanas del programa anfitrión (no forma parte del plug-in).
 * Pone y quita el reloj de arena en las ventanas abiertas de la aplicación.
 */
public class MDIManager
{
	public void setWaitCursor()
	{
		ponerCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public void restoreCursor()
	{
		ponerCursor(Cursor.getDefaultCursor());
	}

	private void ponerCursor(Cursor cursor)
	{
		for (Window w : Window.getWindows()) {
			if (w.isShowing())
				w.setCursor(cursor);
		}
	}
}
