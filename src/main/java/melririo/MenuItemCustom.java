/*
 * A rounded sidebar menu entry for MainFrame, whose look and action come from a MenuEntry's type,
 * label and two icons. The constructor builds the widgets, sets the label text and shows either
 * the language panel or the normal panel. Hovering calls setHighlighted; pressing calls activate.
 * activate either toggles the sidebar between narrow and wide, or clears the previous selection
 * and switches MainFrame's tab. All entries share the static lastZOrder to find the entry in
 * menuPanel to clear, and reach the config entry at configPanel index 0.
 */
package melririo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JFrame;
import javax.swing.JPanel;

class MenuItemCustom extends JPanel{
	private MenuEntry model;
	private JFrame frame;
	/**
	 * True once this entry has been activated; mouse exit and activate use it to keep the chosen
	 * entry highlighted, and another entry clears it when it takes over.
	 */
	protected boolean selected;
	 /**
	  * Only when true can setHighlighted pop up popupMenu.
	  */
	 private boolean popupEnabled;
	
	enum TypeMenu{
		MENU, INICIO, FACTURAS, INFORMES, CONTACTOS, PRODUCTOS, CONFIGURACION, CALENDAR, LANG
	}
	
	/**
	 * Z-order within MainFrame.menuPanel of the last activated entry, shared by every instance; -1
	 * means none yet, or that the last one activated was not a child of menuPanel.
	 */
	protected static int lastZOrder = -1;
	private javax.swing.JLabel iconLabel;
    protected javax.swing.JLabel langIconLabel;
    protected javax.swing.JLabel textLabel;
    protected javax.swing.JLabel langTextLabel;
    private javax.swing.JPanel contentPanel;
    protected javax.swing.JPopupMenu popupMenu;
    protected PanelCustom menuPanel;
    protected PanelCustom langPanel;
	
    MenuItemCustom(MenuEntry model, JFrame frame){
    	this(model, frame, false);
    }
    
	/**
	 * initComponents must run first, since the labels and panels used below are created there.
	 */
	MenuItemCustom(MenuEntry model, JFrame frame, boolean popupEnabled) {
		this.initComponents();
		
		this.popupEnabled = popupEnabled;
		this.frame = frame;
		this.model = model;
		
		iconLabel.setIcon(this.model.hoverIcon);
		updateLabel();
		
		// LANG entries show langPanel and all others show menuPanel; either way it becomes
		// contentPanel's only child, which is why later code reaches it as getComponent(0).
		if(this.model.type == TypeMenu.LANG){
			contentPanel.add(this.langPanel, BorderLayout.CENTER);
		} else {
			contentPanel.add(this.menuPanel, BorderLayout.CENTER);
		}
		
		contentPanel.getComponent(0).setBackground(UiTheme.backgroundColor);
		// Starts unhighlighted: background color, hover icon and normal text color.
		this.setHighlighted(false);
		contentPanel.repaint();
		contentPanel.revalidate();
	}
	
	/**
	 * Sets textLabel from the entry type. MENU shows model.label in bold, INICIO a fixed
	 * "Dashboard", and the rest a key in AppConfig.properties with a Spanish default; LANG has no
	 * branch, so its text is not touched. It also drops popupMenu, so after construction the popup
	 * code only runs if popupMenu is assigned again. Exceptions are printed, not thrown.
	 */
	@SuppressWarnings("deprecation")
	public void updateLabel(){
		try {
			this.popupMenu = null;
			
			if(model.type == TypeMenu.MENU){
				this.textLabel.setText(model.label);
				Font font = this.textLabel.getFont();
				// Rebuilt from the current font's name and size, so calling this again keeps the
				// same bold font.
				this.textLabel.setFont(new Font(font.getName(), Font.BOLD, font.getSize()));
			} else if(model.type == TypeMenu.CONFIGURACION){
				this.textLabel.setText(AppConfig.properties.getProperty("Configuracion", "Configuración"));
			} else if(model.type == TypeMenu.CONTACTOS){
				this.textLabel.setText(AppConfig.properties.getProperty("Contactos", "Contactos"));	
			} else if(model.type == TypeMenu.FACTURAS){
				this.textLabel.setText(AppConfig.properties.getProperty("Facturas", "Facturas"));	
			} else if(model.type == TypeMenu.INFORMES){
				this.textLabel.setText(AppConfig.properties.getProperty("Informes", "Informes"));	
			} else if(model.type == TypeMenu.INICIO){
				this.textLabel.setText("Dashboard");
			} else if(model.type == TypeMenu.PRODUCTOS){
				this.textLabel.setText(AppConfig.properties.getProperty("Productos", "Productos"));
			} else if(model.type == TypeMenu.CALENDAR){
				this.textLabel.setText(AppConfig.properties.getProperty("Menu.Calendario", "Calendario"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Active means hovered or selected: foreground background color, model.icon and panel-colored
	 * text. Inactive goes back to background color, hoverIcon and normal text color. Both label
	 * sets are updated whichever panel is shown.
	 */
	protected void setHighlighted(boolean active){
		contentPanel.getComponent(0).setBackground(active? UiTheme.foregroundColor : UiTheme.backgroundColor);
		iconLabel.setIcon(active ? this.model.icon : this.model.hoverIcon);
        textLabel.setForeground(active ? UiTheme.panelColor : UiTheme.textColor);
        langIconLabel.setIcon(active ? this.model.icon : this.model.hoverIcon);
        langTextLabel.setForeground(active ? UiTheme.panelColor : UiTheme.textColor);
        
        // The popup opens 12 px in from the right edge and 6 px down, but only for a selected
        // entry that has a popup and has popups enabled.
        if(this.popupMenu != null && this.selected  && popupEnabled){
        	this.popupMenu.show(this, this.getWidth() - 12, 6);
        }
	}
	
	/**
	 * Collapsed gives the inner panel a width of 48 and expanded gives 180, keeping its height;
	 * the text labels hide when collapsed so only the icon remains.
	 */
	protected void setCollapsed(boolean isCollapsed){
		contentPanel.getComponent(0).setSize(isCollapsed ? 48 : 180, contentPanel.getComponent(0).getHeight());
		contentPanel.getComponent(0).revalidate();
		textLabel.setVisible(!isCollapsed);
		langTextLabel.setVisible(!isCollapsed);
	}

	/**
	 * A MenuItemCustom is collapsed when the new width is exactly 75; then any component gets d as
	 * both preferred and actual size. Null is ignored and exceptions are printed.
	 */
	private void resizeComponent(Component c, Dimension d){
		try {
			if(c == null){
				return;
			}
			if(c instanceof MenuItemCustom){
				((MenuItemCustom)c).setCollapsed(d.width == 75);
			}

			c.setPreferredSize(d);
            c.setSize(d);
            c.revalidate();
            c.repaint();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks this entry selected and switches MainFrame's tabbedPane: FACTURAS 0, CONTACTOS 1,
	 * PRODUCTOS 2, CONFIGURACION 3, CALENDAR 5, INICIO 6. INFORMES, MENU and LANG change no tab
	 * but still mark the entry selected. The frame is reached through SplashFrame.mainFrame, not
	 * the frame field.
	 */
	private void selectTab(TypeMenu selected){
		this.selected = true;
		if(null != selected)
			switch (selected) {
				case CONTACTOS:
					 ((MainFrame)SplashFrame.mainFrame).tabbedPane.setSelectedIndex(1);
					break;
				case PRODUCTOS:
					 ((MainFrame)SplashFrame.mainFrame).tabbedPane.setSelectedIndex(2);
					break;
				case FACTURAS:
					 ((MainFrame)SplashFrame.mainFrame).tabbedPane.setSelectedIndex(0);
					break;
				case CONFIGURACION:
					 ((MainFrame)SplashFrame.mainFrame).tabbedPane.setSelectedIndex(3);
					break;
				case CALENDAR:
					 ((MainFrame)SplashFrame.mainFrame).tabbedPane.setSelectedIndex(5);
					break;
				case INICIO:
					 ((MainFrame)SplashFrame.mainFrame).tabbedPane.setSelectedIndex(6);
					break;
			
				default:
					break;
		}
	}

	/**
	 * Flips the sidebar width: at 75 it goes to 180, and at any other width to 75. Example: a
	 * 180-wide sidebar yields 75x56, so every MenuItemCustom inside collapses. Each JPanel in
	 * sidebarPanel and its MenuItemCustom children get the same size, and the sidebar itself is
	 * resized last.
	 */
	private void toggleWidth(){
		Component[] panels = ((MainFrame)frame).sidebarPanel.getComponents();
		int width = (((MainFrame)frame).sidebarPanel.getWidth()== 75) ? 180 : 75;
		Dimension size = new Dimension(width, 56);

		for (int i = 0; i < panels.length; i++) {
			if(panels[i] instanceof JPanel){
				
				//resizeo los hijos, por si necesito refrescar su layout
				Component[] childs = ((JPanel)panels[i]).getComponents();
				for (int j = 0; j < childs.length; j++) {
					if(childs[j] instanceof MenuItemCustom){
						resizeComponent(childs[j], size);
					}
				}
				
				// The container is resized after its children, so its layout runs with their new
				// sizes.
				resizeComponent((JPanel)panels[i], size);
			}
		}

		resizeComponent(((MainFrame)frame).sidebarPanel, size);
	}

	/**
	 * The MENU entry only toggles the sidebar width. Any other entry clears the entry at
	 * configPanel index 0 and the previously activated entry in menuPanel, records its own
	 * z-order, selects its tab and highlights itself.
	 */
	protected void activate(){
		if(this.model.type == TypeMenu.MENU){
			toggleWidth();
		} else {
			// Returns -1 when this entry is not a child of menuPanel, such as the entry in
			// configPanel.
			int index = ((MainFrame)frame).menuPanel.getComponentZOrder(this);
			
			// The config entry is cleared before selectTab marks this one selected, so when the
			// config entry itself is activated it ends up highlighted again. A missing or
			// non-MenuItemCustom component is printed and ignored.
			try {
				MenuItemCustom currentSelected = ((MenuItemCustom)((MainFrame)frame).configPanel.getComponent(0));
				currentSelected.selected = false;
				currentSelected.setHighlighted(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Skipped on the first activation and when the same entry is pressed again, so the
			// active entry is never cleared by itself. Example: lastZOrder 2 and index 4 clears
			// item 2, then lastZOrder becomes 4.
			if(lastZOrder != -1 && index != lastZOrder){
				((MenuItemCustom)((MainFrame)frame).menuPanel.getComponent(lastZOrder)).selected = false;
				((MenuItemCustom)((MainFrame)frame).menuPanel.getComponent(lastZOrder)).setHighlighted(false);
				
				if(((MenuItemCustom)((MainFrame)frame).menuPanel.getComponent(lastZOrder)).popupMenu != null){
					((MenuItemCustom)((MainFrame)frame).menuPanel.getComponent(lastZOrder)).popupMenu.setVisible(false);
				}
			}
			
			lastZOrder = index;
			
			selectTab(this.model.type);
			// selected is true by now, so this highlights the entry.
			setHighlighted(selected);
		}
	}
	
	/**
	 * Builds two rounded hand-cursor panels with the same icon-plus-text GroupLayout, one for
	 * normal entries and one for the language entry. The chosen one is later wrapped in
	 * contentPanel with 12 px side margins and a 1 px top gap.
	 */
	@SuppressWarnings("unchecked")
    private void initComponents() {

        popupMenu = new javax.swing.JPopupMenu();
        menuPanel = new PanelCustom();
        iconLabel = new javax.swing.JLabel();
        textLabel = new javax.swing.JLabel();
        langPanel = new PanelCustom();
        langIconLabel = new javax.swing.JLabel();
        langTextLabel = new javax.swing.JLabel();
        contentPanel = new javax.swing.JPanel();

        menuPanel.setBackground(new java.awt.Color(255, 255, 255));
        menuPanel.setArc(new java.awt.Point(16, 16));
        menuPanel.setBorderColorOpaque(false);
        menuPanel.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        menuPanel.setOpaque(false);
        // Hover highlights, leaving restores the selected state, and a press activates the entry.
        menuPanel.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
			public void mouseEntered(java.awt.event.MouseEvent evt) {
                onMouseEntered(evt);
            }
            @Override
			public void mouseExited(java.awt.event.MouseEvent evt) {
                onMouseExited(evt);
            }
            @Override
			public void mousePressed(java.awt.event.MouseEvent evt) {
                onMousePressed(evt);
            }
        });

        iconLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        iconLabel.setText(" ");
        iconLabel.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        iconLabel.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        // Fixed 50x50 icon slot; the text label takes the rest, preferring 94 px and growing.
        iconLabel.setPreferredSize(new java.awt.Dimension(50, 50));

        textLabel.setText("jLabel2");
        textLabel.addHierarchyListener(new java.awt.event.HierarchyListener() {
            @Override
			public void hierarchyChanged(java.awt.event.HierarchyEvent evt) {
                onTextHierarchyChanged(evt);
            }
        });

        javax.swing.GroupLayout menuPanelLayout = new javax.swing.GroupLayout(menuPanel);
        menuPanel.setLayout(menuPanelLayout);
        menuPanelLayout.setHorizontalGroup(
            menuPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(menuPanelLayout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(iconLabel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(textLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 94, Short.MAX_VALUE)
                .addContainerGap())
        );
        menuPanelLayout.setVerticalGroup(
            menuPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, menuPanelLayout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addGroup(menuPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(iconLabel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(textLabel))
                .addGap(0, 0, Short.MAX_VALUE))
        );

        langPanel.setBackground(new java.awt.Color(255, 255, 255));
        langPanel.setArc(new java.awt.Point(16, 16));
        langPanel.setBorderColorOpaque(false);
        langPanel.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        langPanel.setOpaque(false);
        langPanel.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
			public void mouseEntered(java.awt.event.MouseEvent evt) {
                onLangMouseEntered(evt);
            }
            @Override
			public void mouseExited(java.awt.event.MouseEvent evt) {
                onLangMouseExited(evt);
            }
            @Override
			public void mousePressed(java.awt.event.MouseEvent evt) {
                onLangMousePressed(evt);
            }
        });

        langIconLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        langIconLabel.setText(" ");
        langIconLabel.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        langIconLabel.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        langIconLabel.setPreferredSize(new java.awt.Dimension(50, 50));

        langTextLabel.setText("jLabel2");
        langTextLabel.addHierarchyListener(new java.awt.event.HierarchyListener() {
            @Override
			public void hierarchyChanged(java.awt.event.HierarchyEvent evt) {
                onLangTextHierarchyChanged(evt);
            }
        });

        javax.swing.GroupLayout langPanelLayout = new javax.swing.GroupLayout(langPanel);
        langPanel.setLayout(langPanelLayout);
        langPanelLayout.setHorizontalGroup(
            langPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(langPanelLayout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(langIconLabel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(langTextLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        langPanelLayout.setVerticalGroup(
            langPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, langPanelLayout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addGroup(langPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(langIconLabel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(langTextLabel))
                .addGap(0, 0, Short.MAX_VALUE))
        );

        // 180 matches the expanded width that toggleWidth uses.
        setPreferredSize(new java.awt.Dimension(180, 62));
        // Leaving the whole item, not just the inner panel, hides any open popup.
        addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
			public void mouseExited(java.awt.event.MouseEvent evt) {
                hidePopup(evt);
            }
        });
        
        contentPanel.setLayout(new java.awt.BorderLayout());

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(12, 12, 12)
                .addComponent(contentPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(12, 12, 12))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(contentPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
    }

    private void onMouseEntered(java.awt.event.MouseEvent evt) {
    	this.setHighlighted(true);
    }

    /**
     * Falls back to selected rather than false, so the active entry stays highlighted after the
     * pointer leaves.
     */
    private void onMouseExited(java.awt.event.MouseEvent evt) {
    	this.setHighlighted(selected);
    }

    private void onMousePressed(java.awt.event.MouseEvent evt) {
    	this.activate();
    }

    private void hidePopup(java.awt.event.MouseEvent evt) {
        if(this.popupMenu != null){
        	this.popupMenu.setVisible(false);
        }
    }

    private void onTextHierarchyChanged(java.awt.event.HierarchyEvent evt) {

    }

    private void onLangMouseEntered(java.awt.event.MouseEvent evt) {
    	
    }

    private void onLangMouseExited(java.awt.event.MouseEvent evt) {
    	
    }

    private void onLangMousePressed(java.awt.event.MouseEvent evt) {
    	
    }

    private void onLangTextHierarchyChanged(java.awt.event.HierarchyEvent evt) {
    	
    }
}
