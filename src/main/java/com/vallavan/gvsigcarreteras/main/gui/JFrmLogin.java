/*
 * Shows a login window that collects user name, password, server, port and database, stores them
 * in a shared Session and checks the user's profile against the database before marking the
 * session as logged in. The constructor first registers the plugin's translations, stores the
 * session globally and then builds the lazily created components, filling the fields from the
 * session. Each key release in a field re-checks that all five fields are filled, which enables
 * Aceptar and makes it the Enter default. Salir, Escape and a successful login all end in dispose,
 * which releases the control block that setVisible(true) set.
 */
package com.vallavan.gvsigcarreteras.main.gui;

import com.vallavan.andami.Launcher;
import com.vallavan.andami.PluginServices;
import com.vallavan.andami.authentication.Session;
import com.vallavan.andami.messages.Messages;
import com.vallavan.andami.plugins.PluginClassLoader;
import com.vallavan.andami.plugins.config.generate.PluginConfig;
import com.vallavan.gvsigcarreteras.admin.bus.PerfilUsuario;
import com.vallavan.gvsigcarreteras.admin.bus.Usuario;
import com.vallavan.gvsigcarreteras.admin.manager.ValidationUsuarioMgr;
import com.vallavan.gvsigcarreteras.main.exception.ApplicationException;
import com.vallavan.gvsigcarreteras.utils.ValidationGlobals;
import com.vallavan.utiles.xml.XMLEncodingUtils;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

public class JFrmLogin extends JFrame implements KeyListener,WindowFocusListener{

	private static final long serialVersionUID = 1L;
	/**
	 * Session that both supplies the initial field values and receives the entered values and, on
	 * success, the user's profile and the logged flag.
	 */
	private Session moSession = null;
	/**
	 * Built by a field initializer, so it already exists when initialize binds Escape to it and
	 * getButSalir hands it to the Salir button.
	 */
	private ExitAction closeAction = new ExitAction();

	private JPanel mainContentPane = null;
	private JPanel panValidacion = null;
	private JLabel lblImagenLogin = null;
	private JPanel panDatos = null;

	private JTextField txtUsuario = null;
	private JPasswordField txtClave = null;
	private JLabel lblUsuario = null;
	private JLabel lblClave = null;

	private JTextField txtServidor = null;
	private JTextField txtPuerto = null;
	private JTextField txtBaseDeDatos = null;
	private JLabel lblServidor = null;
	private JLabel lblPuerto = null;
	private JLabel lblBaseDeDatos = null;

	private JCheckBox chkParametrosAvanzados = null;

	private JButton btnAceptar = null;
	private JButton btnSalir = null;

	/**
	 * True while the window is shown, cleared on hide or dispose; volatile so a thread other than
	 * the one showing the window reads the latest value through isControlBlocked.
	 */
	private volatile boolean controlBlocked = false;

	/**
	 * Marks that the next window focus gain is the first one after showing, so windowGainedFocus
	 * moves focus to the password only once per show.
	 */
	private boolean bVentanaCarga = false;

	private static Logger logger = Logger.getLogger(JFrmLogin.class.getSimpleName());

	public JFrmLogin(Session oSession) {
		super();
		// Translations must be registered before initialize, because building the labels and
		// buttons looks up their texts.
		initTranslationMessages();
		ValidationGlobals.setSession(oSession);
		moSession = oSession;
		initialize();
	}

	/**
	 * Indica si el bloqueo de control está activo.
	 */
	public boolean isControlBlocked() {
		return controlBlocked;
	}

	/**
	 * Sobreescritura del método para que, al mostrar el formulario de autentificación con un usuario ya informado,
	 * se solicite el foco sobre el txtClave.
	 */
	public void setVisible(boolean isVisible) {
		// Set before super.setVisible, so the block is already visible to other callers while the
		// window appears.
		this.controlBlocked = isVisible; //indicamos que una ventana se ha abierto para el control de bloqueo
		if(isVisible){
			this.bVentanaCarga = true;
		}
		super.setVisible(isVisible);
		// The focus request comes after super.setVisible because a component can only take focus
		// once its window is showing; a stored user name sends the user straight to the password.
		if (isVisible && !this.txtUsuario.getText().equals("")){
			this.txtClave.requestFocus();
		}
	}

	/**
	 * Sobreescritura del método para desbloquear el control cuando se cierre el formulario de autentificación.
	 */
	public void dispose() {
		// Every close, whether by Salir, Escape or a successful login, passes through here and
		// releases the control block once the window is disposed, so the dispose that Login then
		// calls does not overlap this one.
		super.dispose();
		this.controlBlocked = false; //desbloqueamos el control
	}

	/**
	 * This method initializes this
	 *
	 * @return void
	 */
	private void initialize() {
        // The final size comes from the pack in mostrarParametrosAvanzados, called at the end,
        // which sizes the window to its components' preferred sizes.
        this.setSize(400, 235);
        this.setResizable(false);
        this.setContentPane(getMainContentPane());
        this.setTitle(ValidationGlobals.getText(this,"tit_formlogin"));
        this.addWindowFocusListener(this);
        // Bound in the root pane's WHEN_IN_FOCUSED_WINDOW map so Escape closes the window
        // whichever field has focus.
        KeyStroke escape = KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0, false);
        this.getRootPane().getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(escape, "ESCAPE");
        this.getRootPane().getActionMap().put("ESCAPE", closeAction);
        ValidationGlobals.centrarVentana(this);
        // Every field feeds keyReleased, so editing any of the five re-evaluates whether Aceptar
        // may be pressed.
        this.txtUsuario.addKeyListener(this);
        this.txtClave.addKeyListener(this);
        this.txtServidor.addKeyListener(this);
        this.txtPuerto.addKeyListener(this);
        this.txtBaseDeDatos.addKeyListener(this);
        this.txtUsuario.setText((String)this.moSession.get(Session.KEY_USUARIO));
        this.txtServidor.setText((String)this.moSession.get(Session.KEY_SERVIDOR));
        this.txtPuerto.setText((String)this.moSession.get(Session.KEY_PUERTO));
        this.txtBaseDeDatos.setText((String)this.moSession.get(Session.KEY_BASE_DE_DATOS));
        // Advanced fields are shown when any one of server, port or database is empty; e.g. server
        // "db1", port "", database "roads" shows them, while all three filled hides them and
        // shrinks the panel.
        this.mostrarParametrosAvanzados((this.txtServidor.getText().equals("") ||
        		                         this.txtPuerto.getText().equals("") ||
        		                         this.txtBaseDeDatos.getText().equals("")));
	}

	private void initTranslationMessages(){
		// Cargamos el catálogo de literales
		File configXml = new File(Launcher.getAndamiConfig().getPluginsDirectory() + File.separator +
				ValidationGlobals.PLUGIN_DIR + File.separator + "config.xml");
		PluginConfig pConfig = null;
		// Any failure to read or parse leaves pConfig null, which only skips the translation
		// registration below; the try-with-resources closes the stream in every case.
		try (FileInputStream is = new FileInputStream(configXml)) {
			Reader xml = XMLEncodingUtils.getReader(is);
    		// XMLEncodingUtils may return null, in which case the file is read again with a plain
    		// FileReader.
    		if (xml == null)
    			xml = new FileReader(configXml);
    		else
    			// El bufferedReader hay que construirlo siempre
    			// encima del Reader "inteligente" de XMLEncodingUtils
    			xml = new BufferedReader(xml);
            pConfig = (PluginConfig) PluginConfig.unmarshal(xml);
		} catch (Exception e) {
			logger.info(Messages.getString("JFrmLogin.Ignorando_el_directorio") + ValidationGlobals.PLUGIN_DIR +
					 Messages.getString("Launcher.config_no_encontrado"));
		}

        PluginServices ps = null;
        try {
            // Loader with no URLs of its own, rooted at the plugin directory and delegating to the
            // Launcher's class loader, used only to give the resource family a class loader.
            PluginClassLoader loader = new PluginClassLoader(
            		        new URL[0],
            		        Launcher.getAndamiConfig().getPluginsDirectory() + File.separator + ValidationGlobals.PLUGIN_DIR,
            		        Launcher.class.getClassLoader(), new PluginClassLoader[0]);
			ps = new PluginServices(loader);
        } catch (IOException e) {
        	logger.error(Messages.getString("Launcher.Error_con_las_librerias_del_plugin"), e);
		}
        // The plugin's resource bundle is registered under the plugin name, making its
        // translations available to the label lookups in initialize. Without the config or the
        // class loader the plugin's directory is ignored, as logged above, and nothing is
        // registered.
        if (pConfig != null && ps != null)
        	org.gvsig.i18n.Messages.addResourceFamily(
        		pConfig.getResourceBundle().getName(),
        		ps.getClassLoader(),
        		ValidationGlobals.PLUGIN_DIR);
	}

	/**
	 * This method initializes mainContentPane
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getMainContentPane() {
		// The content pane and every component below are built once on first request and reused
		// afterwards.
		if (mainContentPane == null) {
			GridBagConstraints gridBagConstraintsSalir = new GridBagConstraints();
			gridBagConstraintsSalir.gridx = 2;
			gridBagConstraintsSalir.insets = new Insets(0, 0, 10, 10);
			gridBagConstraintsSalir.gridy = 1;
			GridBagConstraints gridBagConstraintsAceptar = new GridBagConstraints();
			gridBagConstraintsAceptar.gridx = 1;
			gridBagConstraintsAceptar.insets = new Insets(0, 0, 10, 10);
			gridBagConstraintsAceptar.gridy = 1;
			GridBagConstraints gridBagConstraintsChkParAv = new GridBagConstraints();
			gridBagConstraintsChkParAv.gridx = 0;
			gridBagConstraintsChkParAv.anchor = GridBagConstraints.WEST;
			gridBagConstraintsChkParAv.insets = new Insets(0, 10, 0, 0);
			// The checkbox column takes all extra width, pushing Aceptar and Salir to the right
			// edge.
			gridBagConstraintsChkParAv.weightx = 1.0D;
			gridBagConstraintsChkParAv.gridy = 1;
			GridBagConstraints gridBagConstraintsValidacion = new GridBagConstraints();
			gridBagConstraintsValidacion.gridx = 0;
			gridBagConstraintsValidacion.gridheight = 1;
			// Row 0 holds the bordered validation panel across all three columns; row 1 holds the
			// checkbox and the two buttons.
			gridBagConstraintsValidacion.gridwidth = 3;
			gridBagConstraintsValidacion.insets = new Insets(10, 10, 10, 10);
			gridBagConstraintsValidacion.gridy = 0;
			mainContentPane = new JPanel();
			mainContentPane.setLayout(new GridBagLayout());
			mainContentPane.add(getPanValidacion(), gridBagConstraintsValidacion);
			mainContentPane.add(getChkParametrosAvanzados(), gridBagConstraintsChkParAv);
			mainContentPane.add(getButAceptar(), gridBagConstraintsAceptar);
			mainContentPane.add(getButSalir(), gridBagConstraintsSalir);
		}
		return mainContentPane;
	}

	/**
	 * This method initializes panValidacion
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getPanValidacion() {
		if (panValidacion == null) {
			GridBagConstraints gridBagConstraintsDatos = new GridBagConstraints();
			// The image sits in column 1 and the field panel in column 2, the latter stretching
			// horizontally to use the remaining width.
			gridBagConstraintsDatos.gridx = 2;
			gridBagConstraintsDatos.weightx = 1.0;
			gridBagConstraintsDatos.anchor = GridBagConstraints.WEST;
			gridBagConstraintsDatos.insets = new Insets(0, 0, 0, 10);
			gridBagConstraintsDatos.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraintsDatos.gridy = 0;
			GridBagConstraints gridBagConstraintsImagenLogin = new GridBagConstraints();
			gridBagConstraintsImagenLogin.insets = new Insets(5, 5, 5, 10);
			gridBagConstraintsImagenLogin.gridx = 1;
			gridBagConstraintsImagenLogin.gridy = 0;
			gridBagConstraintsImagenLogin.weightx = 0.0;
			gridBagConstraintsImagenLogin.anchor = GridBagConstraints.WEST;
			gridBagConstraintsImagenLogin.gridheight = 1;
			lblImagenLogin = new JLabel();
			lblImagenLogin.setIcon(new ImageIcon(getClass().getResource("/images/imgLogin.gif")));
			panValidacion = new JPanel();
			panValidacion.setLayout(new GridBagLayout());
			// Fixed preferred size so the panel does not resize when advanced fields are hidden;
			// only panDatos shrinks.
			panValidacion.setPreferredSize(new Dimension(380, 160));
			panValidacion.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createLineBorder(java.awt.Color.gray, 1), javax.swing.BorderFactory.createLineBorder(java.awt.Color.white, 1)));
			panValidacion.add(lblImagenLogin, gridBagConstraintsImagenLogin);
			panValidacion.add(getPanDatos(), gridBagConstraintsDatos);
		}
		return panValidacion;
	}

	/**
	 * This method initializes panDatos
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getPanDatos() {
		if (panDatos == null) {
			// Labels occupy column 0 and fields column 1, one row each: user 0, password 1, server
			// 2, port 3, database 4.
			GridBagConstraints gridBagConstraintsLblBaseDeDatos = new GridBagConstraints();
			gridBagConstraintsLblBaseDeDatos.anchor = GridBagConstraints.WEST;
			gridBagConstraintsLblBaseDeDatos.gridy = 4;
			gridBagConstraintsLblBaseDeDatos.gridx = 0;
			lblBaseDeDatos = new JLabel();
			lblBaseDeDatos.setFont(new Font("MS Sans Serif", Font.BOLD, 11));
			lblBaseDeDatos.setText(ValidationGlobals.getText(this,"lbl_formlogin_lblBaseDeDatos"));
			GridBagConstraints gridBagConstraintsLblPuerto = new GridBagConstraints();
			gridBagConstraintsLblPuerto.anchor = GridBagConstraints.WEST;
			gridBagConstraintsLblPuerto.gridy = 3;
			gridBagConstraintsLblPuerto.gridx = 0;
			lblPuerto = new JLabel();
			lblPuerto.setFont(new Font("MS Sans Serif", Font.BOLD, 11));
			lblPuerto.setText(ValidationGlobals.getText(this,"lbl_formlogin_lblPuerto"));
			GridBagConstraints gridBagConstraintsLblServidor = new GridBagConstraints();
			gridBagConstraintsLblServidor.anchor = GridBagConstraints.WEST;
			gridBagConstraintsLblServidor.gridy = 2;
			gridBagConstraintsLblServidor.gridx = 0;
			lblServidor = new JLabel();
			lblServidor.setFont(new Font("MS Sans Serif", Font.BOLD, 11));
			lblServidor.setText(ValidationGlobals.getText(this,"lbl_formlogin_lblServidor"));
			GridBagConstraints gridBagConstraintsTxtBaseDeDatos = new GridBagConstraints();
			gridBagConstraintsTxtBaseDeDatos.anchor = GridBagConstraints.WEST;
			// The database field is the last row, so unlike the others it has no bottom inset.
			gridBagConstraintsTxtBaseDeDatos.insets = new Insets(0, 5, 0, 0);
			gridBagConstraintsTxtBaseDeDatos.gridx = 1;
			gridBagConstraintsTxtBaseDeDatos.gridy = 4;
			gridBagConstraintsTxtBaseDeDatos.weightx = 1.0;
			gridBagConstraintsTxtBaseDeDatos.fill = GridBagConstraints.BOTH;
			GridBagConstraints gridBagConstraintsTxtPuerto = new GridBagConstraints();
			gridBagConstraintsTxtPuerto.anchor = GridBagConstraints.WEST;
			gridBagConstraintsTxtPuerto.insets = new Insets(0, 5, 5, 0);
			gridBagConstraintsTxtPuerto.gridx = 1;
			gridBagConstraintsTxtPuerto.gridy = 3;
			gridBagConstraintsTxtPuerto.weightx = 1.0;
			gridBagConstraintsTxtPuerto.fill = GridBagConstraints.BOTH;
			GridBagConstraints gridBagConstraintsTxtServidor = new GridBagConstraints();
			gridBagConstraintsTxtServidor.anchor = GridBagConstraints.WEST;
			gridBagConstraintsTxtServidor.insets = new Insets(0, 5, 5, 0);
			gridBagConstraintsTxtServidor.gridx = 1;
			gridBagConstraintsTxtServidor.gridy = 2;
			gridBagConstraintsTxtServidor.weightx = 1.0;
			gridBagConstraintsTxtServidor.fill = GridBagConstraints.BOTH;
			GridBagConstraints gridBagConstraintsLblLlave = new GridBagConstraints();
			gridBagConstraintsLblLlave.anchor = GridBagConstraints.WEST;
			gridBagConstraintsLblLlave.gridy = 1;
			gridBagConstraintsLblLlave.gridx = 0;
			lblClave = new JLabel();
			lblClave.setFont(new Font("MS Sans Serif", Font.BOLD, 11));
			lblClave.setText(ValidationGlobals.getText(this,"lbl_formlogin_lblClave"));
			GridBagConstraints gridBagConstraintsLblUsuario = new GridBagConstraints();
			gridBagConstraintsLblUsuario.anchor = GridBagConstraints.WEST;
			gridBagConstraintsLblUsuario.gridy = 0;
			gridBagConstraintsLblUsuario.weightx = 0.0;
			gridBagConstraintsLblUsuario.gridx = 0;
			lblUsuario = new JLabel();
			lblUsuario.setFont(new Font("MS Sans Serif", Font.BOLD, 11));
			lblUsuario.setText(ValidationGlobals.getText(this,"lbl_formlogin_lblUsuario"));
			GridBagConstraints gridBagConstraintsTxtClave = new GridBagConstraints();
			gridBagConstraintsTxtClave.anchor = GridBagConstraints.WEST;
			gridBagConstraintsTxtClave.insets = new Insets(0, 5, 5, 0);
			gridBagConstraintsTxtClave.gridx = 1;
			gridBagConstraintsTxtClave.gridy = 1;
			gridBagConstraintsTxtClave.weightx = 1.0;
			gridBagConstraintsTxtClave.fill = GridBagConstraints.BOTH;
			GridBagConstraints gridBagConstraintsTxtUsuario = new GridBagConstraints();
			gridBagConstraintsTxtUsuario.anchor = GridBagConstraints.WEST;
			gridBagConstraintsTxtUsuario.insets = new Insets(0, 5, 5, 0);
			gridBagConstraintsTxtUsuario.gridx = 1;
			gridBagConstraintsTxtUsuario.gridy = 0;
			gridBagConstraintsTxtUsuario.weightx = 1.0;
			gridBagConstraintsTxtUsuario.fill = GridBagConstraints.BOTH;
			panDatos = new JPanel();
			panDatos.setLayout(new GridBagLayout());
			// Same 215 by 145 size that mostrarParametrosAvanzados restores when advanced fields
			// are shown.
			panDatos.setPreferredSize(new Dimension(215, 145));
			panDatos.add(getTxtUsuario(), gridBagConstraintsTxtUsuario);
			panDatos.add(getTxtClave(), gridBagConstraintsTxtClave);
			panDatos.add(lblUsuario, gridBagConstraintsLblUsuario);
			panDatos.add(lblClave, gridBagConstraintsLblLlave);
			panDatos.add(getTxtServidor(), gridBagConstraintsTxtServidor);
			panDatos.add(getTxtPuerto(), gridBagConstraintsTxtPuerto);
			panDatos.add(getTxtBaseDeDatos(), gridBagConstraintsTxtBaseDeDatos);
			panDatos.add(lblServidor, gridBagConstraintsLblServidor);
			panDatos.add(lblPuerto, gridBagConstraintsLblPuerto);
			panDatos.add(lblBaseDeDatos, gridBagConstraintsLblBaseDeDatos);
		}
		return panDatos;
	}

	/**
	 * This method initializes btnSalir
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getButSalir() {
		if (btnSalir == null) {
			// Built from the shared ExitAction, so Salir and Escape close the window the same way;
			// the text is set afterwards because the action carries no name.
			btnSalir = new JButton(closeAction);
			btnSalir.setPreferredSize(new Dimension(77, 23));
			btnSalir.setMinimumSize(new Dimension(77, 23));
			btnSalir.setText(ValidationGlobals.getText(this,"lbl_btnSalir"));
		}
		return btnSalir;
	}

	/**
	 * This method initializes btnAceptar
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getButAceptar() {
		if (btnAceptar == null) {
			btnAceptar = new JButton();
			btnAceptar.setMinimumSize(new Dimension(77, 23));
			btnAceptar.setPreferredSize(new Dimension(77, 23));
			btnAceptar.setText(ValidationGlobals.getText(this,"lbl_btnAceptar"));
			// Starts disabled; only activarPresentacion enables it once all required fields are
			// filled.
			btnAceptar.setEnabled(false);
			btnAceptar.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					try {
						btnAceptar.getParent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						// All five values are written to the session before validation, so the
						// session holds them even when validation fails and the window stays open.
						moSession.put(Session.KEY_USUARIO, txtUsuario.getText());
						// The password array is turned into a String because the session stores it
						// as text.
						moSession.put(Session.KEY_CLAVE,String.valueOf(txtClave.getPassword()));
						moSession.put(Session.KEY_SERVIDOR,txtServidor.getText());
						moSession.put(Session.KEY_PUERTO,txtPuerto.getText());
						moSession.put(Session.KEY_BASE_DE_DATOS,txtBaseDeDatos.getText());
						if(validarUsuario()){
							// The session is marked logged in only on a successful validation,
							// before dispose closes the window and releases the control block.
							moSession.setLogged(true);
							dispose();
						}
					} finally {
						// Restoring the cursor in finally keeps the window from staying on the
						// wait cursor if validation throws.
						btnAceptar.getParent().setCursor(Cursor.getDefaultCursor());
					}
				}
			});
		}
		return btnAceptar;
	}

	/**
	 * This method initializes txtUsuario
	 *
	 * @return javax.swing.JTextField
	 */
	private JTextField getTxtUsuario() {
		if (txtUsuario == null) {
			txtUsuario = new JTextField();
			txtUsuario.setPreferredSize(new Dimension(120, 23));
		}
		return txtUsuario;
	}

	/**
	 * This method initializes txtClave
	 *
	 * @return javax.swing.JPasswordField
	 */
	private JPasswordField getTxtClave() {
		if (txtClave == null) {
			txtClave = new JPasswordField();
			txtClave.setPreferredSize(new Dimension(120, 23));
		}
		return txtClave;
	}

	/**
	 * This method initializes txtServidor
	 *
	 * @return javax.swing.JTextField
	 */
	private JTextField getTxtServidor() {
		if (txtServidor == null) {
			txtServidor = new JTextField();
			txtServidor.setPreferredSize(new Dimension(120, 23));
		}
		return txtServidor;
	}

	/**
	 * This method initializes txtPuerto
	 *
	 * @return javax.swing.JTextField
	 */
	private JTextField getTxtPuerto() {
		if (txtPuerto == null) {
			txtPuerto = new JTextField();
			txtPuerto.setPreferredSize(new Dimension(120, 23));
		}
		return txtPuerto;
	}

	/**
	 * This method initializes txtBaseDeDatos
	 *
	 * @return javax.swing.JTextField
	 */
	private JTextField getTxtBaseDeDatos() {
		if (txtBaseDeDatos == null) {
			txtBaseDeDatos = new JTextField();
			txtBaseDeDatos.setPreferredSize(new Dimension(120, 23));
		}
		return txtBaseDeDatos;
	}

	/**
	 * This method initializes chkParametrosAvanzados
	 *
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getChkParametrosAvanzados() {
		if (chkParametrosAvanzados == null) {
			chkParametrosAvanzados = new JCheckBox();
			chkParametrosAvanzados.setText(ValidationGlobals.getText(this,"lbl_formlogin_chkParametrosAvanzados"));
			// Starts checked to match the panel's initial full size; initialize then resets it
			// through mostrarParametrosAvanzados.
			chkParametrosAvanzados.setSelected(true);
			chkParametrosAvanzados.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Mirrors the checkbox state onto the advanced fields' visibility and the
					// panel size.
					mostrarParametrosAvanzados(chkParametrosAvanzados.isSelected());
				}
			});
		}
		return chkParametrosAvanzados;
	}

	/**
     * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
     */
    public void keyPressed(KeyEvent e) {
    }

    /**
     * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
     */
    public void keyReleased(KeyEvent e) {
    	// Uses key release rather than key press, because by then the typed character is already
    	// in the field's text.
    	this.activarPresentacion();
    }

    /**
     * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
     */
    public void keyTyped(KeyEvent e) {
    }

	public void windowGainedFocus(WindowEvent e) {
		// Acts only on the first focus gain after setVisible(true); later focus returns leave
		// focus where the user put it.
		if(this.bVentanaCarga){
			if (!this.txtUsuario.getText().equals("")){
		       this.txtClave.requestFocus();
			}
			this.bVentanaCarga = false;
		}
	}

	public void windowLostFocus(WindowEvent e) {
	}

	/**
	 * Opens a connection, loads the user by the entered name and accepts the login only if that
	 * user has a profile with a non-empty id, storing the profile in the session; returns false on
	 * no profile or on an ApplicationException, each shown in a dialog.
	 */
	private boolean validarUsuario(){
		ValidationUsuarioMgr userMgr;
		Usuario user;
		PerfilUsuario perfil;
		String sMensaje = null;
		boolean bResultado = false;

		try{
			// The connection is closed in finally, so every path through the lookup, success,
			// missing profile or error, releases it.
			ValidationGlobals.dbUtils.abrirConexion();
			userMgr = new ValidationUsuarioMgr();
			user = userMgr.getUser(this.txtUsuario.getText());
			perfil = user.getPerfil();
			if(perfil == null || perfil.getIdPerfil().equals("")){
				// The user's id fills the placeholder in the no-profile message.
				String args[] = {user.getIdUsuario()};
				sMensaje =  ValidationGlobals.getText(this,"msg_info_usuario_sin_perfil",args);
				JOptionPane.showMessageDialog(this,sMensaje,this.getTitle(),JOptionPane.INFORMATION_MESSAGE);
				bResultado = false;
			} else {
				//Guardamos en la sesión el perfil
				this.moSession.put(Session.KEY_PERFIL,perfil);
				bResultado = true;
			}
		} catch(ApplicationException e){
			// The exception's own message is shown as an error, and bResultado stays false.
			JOptionPane.showMessageDialog(this,e.getMessage(),this.getTitle(),JOptionPane.ERROR_MESSAGE);
		} finally {
			ValidationGlobals.dbUtils.cerrarConexion();
		}

		return bResultado;
	}

	/**
	 * Shows or hides the server, port and database rows together, keeps the checkbox in step for
	 * calls not coming from it, and resizes the data panel before packing the window.
	 */
	private void mostrarParametrosAvanzados(boolean bMostrar){
		this.txtServidor.setVisible(bMostrar);
		this.txtPuerto.setVisible(bMostrar);
		this.txtBaseDeDatos.setVisible(bMostrar);
		this.lblServidor.setVisible(bMostrar);
		this.lblPuerto.setVisible(bMostrar);
		this.lblBaseDeDatos.setVisible(bMostrar);
		//Actualizar el checkbox
		this.chkParametrosAvanzados.setSelected(bMostrar);
		//Cambiar tamaño de panel
		if(bMostrar){
			this.panDatos.setPreferredSize(new Dimension(215, 145));
		} else {
			// Height 65 leaves room for the user and password rows only; 145 holds all five rows.
			this.panDatos.setPreferredSize(new Dimension(215, 65));
		}
		// Packing resizes the window to the new panel height, so it grows or shrinks with the
		// hidden rows.
		this.pack();
	}

	private void activarPresentacion(){
		// Enabled state follows camposObligatoriosInformados after every key release in any field.
		this.btnAceptar.setEnabled(this.camposObligatoriosInformados());
		if (this.btnAceptar.isEnabled()){
            // As default button, Enter in any field presses Aceptar; removing it when disabled
            // stops Enter from doing anything.
            this.getRootPane().setDefaultButton(this.btnAceptar);
		} else{
			this.getRootPane().setDefaultButton(null);
		}
	}

	/**
	 * True only when all five fields are filled; text fields are trimmed, so "  " counts as empty,
	 * while the password is checked by length alone, so a single space is accepted.
	 */
	private boolean camposObligatoriosInformados(){
		if (this.txtUsuario.getText().trim().equals(""))
			return false;
		if (this.txtClave.getPassword().length==0)
			return false;
		// Server, port and database are required even while hidden by the checkbox, using whatever
		// values they hold.
		if (this.txtBaseDeDatos.getText().trim().equals(""))
			return false;
		if (this.txtServidor.getText().trim().equals(""))
			return false;
		if (this.txtPuerto.getText().trim().equals(""))
			return false;
		return true;
	}

    /**
     * Shared close action for Salir and Escape, both ending in the overridden dispose that
     * releases the control block.
     */
    private class ExitAction extends AbstractAction{
		private static final long serialVersionUID = 1L;

		public void actionPerformed(ActionEvent e) {
			JFrmLogin.this.dispose();
		}
	}
}
