package com.prireren.xmlstudio.swtutils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionManagerOverrides;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;

/**
 * <p>Permet de personnaliser une {@link ContributionItem} comme étant
 * pilotée par une {@link IAction}. Par rapport à {@link ActionContributionItem}
 * permet de classer aussi bien dans une toolbar
 * que dans un menu sans créer d'autre objets
 * et en acceptant d'avoir soit un style étendu 
 * (pour toolbar) soit un menu (popup) associé
 * </p>
 */
public class ToolbarDropdownContributionItem extends ContributionItem {

    /** This action. */
    private IAction action;

    /** Widget. */
    private Widget widget = null;

    /** This listener. */
    private ActionListener listener = new ActionListener();

    /** Format cache of images for use in the SWT widgetry. */
    private static ImageCache imageCache;
    //---------------------
    // Constructeurs
    //---------------------

    /**
     * Creates a contribution item from the given action.
     * When the action changes the contribution item will
     * update accordingly.
     *
     * @param action the action for this contribution item
     */
    public ToolbarDropdownContributionItem(IAction action) {
        // The action must not be null, because its id becomes this item's id. The same action
        // instance drives every widget this item creates.
        super(action.getId());
        this.action = action;
    }

    //---------------------
    // Methodes privees
    //---------------------   

    /**
     * Updates the widget for a changed action property, on the
     * display thread of the widget.
     */
    private void propertyChanged(final PropertyChangeEvent e) {
        // Updates run only for visible items. If the item has not been filled yet, or its widget
        // was disposed, widget is null and the change is dropped.
        if (isVisible()) {
            // the following may have side effects and should only be run
            // if the widget is visible
            if (widget != null) {
                Display display = widget.getDisplay();
                // SWT widgets may only be touched on their display's thread. From any other thread
                // the update is posted with asyncExec and runs later; by then the widget may
                // already be gone, and update() then does nothing because widget is null.
                if (display.getThread() == Thread.currentThread()) {
                    update(e.getProperty());

                } else {
                    display.asyncExec(new Runnable() {
                        public void run() {
                            update(e.getProperty());
                        }
                    });
                }
            }
        }
    }

    /**
     * Returns whether the root menu of the given item is not a menu bar.
     */
    private static boolean isPopupMenuItem(MenuItem item) {
        // Walks up to the root menu and checks its style. An item with no parent menu counts as
        // not being in a popup.
        Menu parent = item.getParent();
        if (parent == null)
            return false;

        for (;;) {
            Menu nextParent = parent.getParentMenu();
            if (nextParent == null)
                break;
            parent = nextParent;
        }

        // Only a root menu created with SWT.BAR is a menu bar; any other root means a popup or
        // drop-down menu.
        return (parent.getStyle() & SWT.BAR) == 0;
    }

    //---------------------
    // Methodes publiques
    //---------------------
    /* (non-Javadoc)
     * Method declared on Object.
     */
    public boolean equals(Object o) {
        // Equality and hashCode both delegate to the action, so two items that wrap the same
        // action are equal.
        if (!(o instanceof ToolbarDropdownContributionItem))
            return false;
        return action.equals(((ToolbarDropdownContributionItem) o).action);
    }

    /* (non-Javadoc)
     * Fills this contribution item into the given SWT control.
     *
     * Use member variable <code>action</code>.
     */
    public void fill(Composite parent) {
        // Fills only once. Further calls do nothing until the dispose handler clears widget again.
        if ((widget == null) && (parent != null)) {

            // Checkbox actions become toggle buttons; every other style becomes a push button.
            int style = SWT.PUSH;
            if ((action != null) && (action.getStyle() == IAction.AS_CHECK_BOX)) {
                style = SWT.TOGGLE;
            }
            Button button = new Button(parent, style);
            // this function replaces widget member
            button.setData(this);
            // The dispose listener detaches from the action and clears widget, which allows the
            // item to be filled again.
            button.addListener(SWT.Dispose, listener);
            button.addListener(SWT.Selection, listener);
            if (action.getHelpListener() != null) {
                button.addHelpListener(action.getHelpListener());
            }
            widget = button;
            // Pushes every property into the new widget before it starts listening, so the first
            // paint already matches the action.
            update(null);

            action.addPropertyChangeListener(listener);
        }
    }

    /**
     * Fills this contribution item into the given menu. If the action's
     * style is <code>IAction.AS_DROP_DOWN_MENU</code>, a cascade item is
     * created and the menu of the action's menu creator is attached to it.
     */
    public void fill(Menu parent, int index) {
        if ((widget == null) && (parent != null)) {
            Menu subMenu = null;
            // determine style of menu item to create
            int widgetStyle = SWT.PUSH;
            if (action != null) {
                int style = action.getStyle();
                if (style == IAction.AS_CHECK_BOX)
                    widgetStyle = SWT.CHECK;
                else if (style == IAction.AS_DROP_DOWN_MENU) {
                    widgetStyle = SWT.CASCADE;
                    // Drop-down actions get a cascade item whose submenu comes from the action's
                    // menu creator. For this style the action must have a menu creator.
                    subMenu = action.getMenuCreator().getMenu(parent);
                }
            }

            // create the new menu item with the determined style
            // this function replaces widget member
            MenuItem menuItem = null;
            // A negative index appends the item at the end of the parent.
            if (index >= 0) {
                menuItem = new MenuItem(parent, widgetStyle, index);
            } else {
                menuItem = new MenuItem(parent, widgetStyle);
            }
            widget = menuItem;

            menuItem.setData(this);
            // Arm events are received but handleArm ignores them.
            menuItem.addListener(SWT.Arm, listener);
            menuItem.addListener(SWT.Dispose, listener);
            menuItem.addListener(SWT.Selection, listener);
            if (action.getHelpListener() != null) {
                menuItem.addHelpListener(action.getHelpListener());
            }
            if (subMenu != null) {
                menuItem.setMenu(subMenu);
            }
            update(null);

            // listener action changes
            action.addPropertyChangeListener(listener);
        }
    }

    /* (non-Javadoc)
     * Fills this contribution item into the given tool bar. If the action's
     * style is <code>IAction.AS_DROP_DOWN_MENU</code>, a drop down tool item
     * is created.
     */
    public void fill(ToolBar parent, int index) {
        if ((widget == null) && (parent != null)) {

            // determine whether to create a push, check or drop down tool item
            int widgetStyle = SWT.PUSH;
            if (action != null) {
                int style = action.getStyle();
                if (style == IAction.AS_CHECK_BOX)
                    widgetStyle = SWT.CHECK;
                else if (style == IAction.AS_DROP_DOWN_MENU) {
                    // For a DROP_DOWN tool item, handleSelection opens the creator's menu on every
                    // selection. The action itself runs only when the creator returns no menu.
                    widgetStyle = SWT.DROP_DOWN;
                }
            }

            // create the tool item with the determined style
            // this function replaces widget member
            ToolItem toolItem = null;
            if (index >= 0) {
                toolItem = new ToolItem(parent, widgetStyle, index);
            } else {
                toolItem = new ToolItem(parent, widgetStyle);
            }
            toolItem.setData(this);
            toolItem.addListener(SWT.Selection, listener);
            toolItem.addListener(SWT.Dispose, listener);
            widget = toolItem;

            update(null);
            // listener action changes
            action.addPropertyChangeListener(listener);
        }
    }

    /* (non-Javadoc)
     * Returns the action used by this contribution item.
     *
     * @return the action
     */
    public IAction getAction() {
        return action;
    }

    /**
     * Returns the image cache for use by this contribution item.
     * The cached images are disposed when the default display is disposed.
     *
     * @return the image cache used to format actions
     */
    private ImageCache getImageCache() {
        // The cache is static, so all items share one cache. It is disposed together with the
        // default display and then set back to null, so a later call builds a fresh one.
        if (imageCache == null) {
            imageCache = new ImageCache();

            Display display = Display.getDefault();
            if (display != null) {
                display.disposeExec(new Runnable() {
                    public void run() {
                        if (imageCache != null) {
                            imageCache.disposeAll();
                            imageCache = null;
                        }
                    }
                });
            }
        }
        return imageCache;
    }

    /**
     * Handle the arm event; nothing is done.
     *
     * @param event the arm event
     */
    private void handleArm(Event event) {
    }

    /**
     * Disposes the widget.
     *
     * @param event The Dispose event; never null
     */
    private void handleDispose(Event event) {
        // Dispose events for any widget other than the current one are ignored.
        if (event.widget != widget)
            return;

        if (action.getStyle() == IAction.AS_DROP_DOWN_MENU) {
            // clean up the menu creator	
            IMenuCreator menuCreator = action.getMenuCreator();
            // For drop-down actions the menu creator is disposed together with the widget, which
            // releases the menus it built.
            menuCreator.dispose();
        }

        // gracefully handle disposal out from under
        action.removePropertyChangeListener(listener);
        // Clearing widget stops further updates and lets fill() create a new widget.
        widget = null;
    }

    /**
     * Dispatch the event based on its type
     */
    private void dispatchEvent(Event event) {
        // Event types other than Dispose, Selection and Arm are ignored.
        switch (event.type) {
            case SWT.Dispose :
                handleDispose(event);
                break;
            case SWT.Selection :
                handleSelection(event);
                break;
            case SWT.Arm :
                handleArm(event);
                break;
			default : ;
        }
    }

    /**
     * Handle the selection based on the type of the widget
     *
     * @param event contains the selected widget; never <code>null</code> 
     */
    private void handleSelection(Event event) {
        Widget eventWidget = event.widget;
        if (eventWidget != null) {
            int itemStyle = eventWidget.getStyle();
            // A check or toggle widget flips the action's checked state before the action runs,
            // but only for checkbox actions. This keeps the action in step with the selection the
            // widget has just changed.
            if ((itemStyle & (SWT.CHECK | SWT.TOGGLE)) != 0) {
                if (action.getStyle() == IAction.AS_CHECK_BOX)
                    action.setChecked(!(action.isChecked()));
            } else if ((itemStyle & SWT.DROP_DOWN) != 0) {
                if (action.getStyle() == IAction.AS_DROP_DOWN_MENU) {
                    IMenuCreator menuCreator = action.getMenuCreator();
                    // In this class only tool items are created with SWT.DROP_DOWN, so the cast
                    // holds for the widgets it creates.
                    ToolItem ti = (ToolItem) eventWidget;
                    Menu menu = menuCreator.getMenu(ti.getParent());
                    if (menu != null) {
                        Rectangle bounds = ti.getBounds();
                        // The menu is placed at the bottom-left corner of the tool item, in
                        // display coordinates. For example, bounds x=40, y=0, height=22 give
                        // toolbar point (40,22), which is then converted to a screen point.
                        Point point = ti.getParent().toDisplay(new Point(bounds.x, bounds.y + bounds.height));
                        menu.setLocation(point.x, point.y);
                        menu.setVisible(true);
                        // Opening the menu replaces running the action.
                        return;
                    }
                }
            }
            // Disabled actions are never run, even when the widget fires a selection.
            if (action.isEnabled())
                action.runWithEvent(event);
        }
    }
    //---------------------
    // ContributionItem#pubs
    //---------------------
    /* (non-Javadoc)
     * Returns the hash code of the action.
     */
    public int hashCode() {
        // Consistent with equals: both use the action.
        return action.hashCode();
    }

    /* (non-Javadoc)
     * The <code>ActionContributionItem</code> implementation of this
     * <code>ContributionItem</code> method returns the action's enabled state.
     */
    public boolean isEnabled() {
        // Null-safe: an item without an action reports itself as disabled.
        return action != null && action.isEnabled();
    }

    /* (non-Javadoc)
     * Returns whether this item should be used in dynamic contribution menus.
     *
     * @return <code>true</code> if the menu item is dynamic.
     */
    public boolean isDynamic() {

        // only menu items whose check style no longer matches the action are dynamic
        boolean correctMenuStyle = widget instanceof MenuItem;
        // Only menu items can be dynamic. An item is dynamic when the widget's CHECK bit disagrees
        // with the action's checkbox style. For example, an item built as a push item whose action
        // is now AS_CHECK_BOX returns true.
        if (!correctMenuStyle)
            return false;
        boolean correctCheckStyle = ((widget.getStyle() & SWT.CHECK) != 0) == (getAction() != null && getAction().getStyle() == IAction.AS_CHECK_BOX);
        return !correctCheckStyle;
    }

    /**
     * With no parent, or no override for this item (null), the item counts as enabled. Otherwise
     * the override's value decides.
     */
    protected boolean isEnabledByOverrides() {
        // Are we enabled by any overrides?
        if (getParent() == null)
            return true;

        Boolean enabled = getParent().getOverrides().getEnabled(this);
        if (enabled == null)
            return true;

        return enabled.booleanValue();
    }

    //---------------------
    // Update
    //---------------------
    /* (non-Javadoc)
     * Synchronizes the UI with the given action.
     * Does nothing if the widget has been disposed.
     * Does not perform any filtering based on action visibility.
     */
    public final void update() {
        update(null);
    }

    /* (non-Javadoc)
     * Synchronizes the UI with the given property change.
     * Does nothing if the widget has been disposed.
     * Does not perform any filtering based on action visibility.
     */
    public void update(final String propertyName) {
        // Does nothing when there is no widget. A null property name refreshes every aspect of the
        // widget.
        if (this.widget != null) {
            final boolean textChanged = propertyName == null || propertyName.equals(IAction.TEXT);
            final boolean imageChanged = propertyName == null || propertyName.equals(IAction.IMAGE);
            final boolean tooltipTextChanged = propertyName == null || propertyName.equals(IAction.TOOL_TIP_TEXT);
            final boolean enableStateChanged = propertyName == null || propertyName.equals(IAction.ENABLED) || propertyName.equals(IAction.ENABLED);
            // Checked state is only synchronized for checkbox actions.
            final boolean checkChanged = action.getStyle() == IAction.AS_CHECK_BOX && (propertyName == null || propertyName.equals(IAction.CHECKED));

            if (this.widget instanceof ToolItem) {
                ToolItem toolItem = (ToolItem) this.widget;
                if (imageChanged) {
                    // Tool items always get an image; when none is configured, the missing-image
                    // placeholder is used.
                    applyImage(true);
                }
                if (tooltipTextChanged) {
                    toolItem.setToolTipText(action.getToolTipText());
                }
                if (enableStateChanged) {
                    // Effective enablement is the action's state combined with the overrides. The
                    // setter runs only when the value actually changes.
                    final boolean enabled = action.isEnabled() && isEnabledByOverrides();
                    if (toolItem.getEnabled() != enabled) {
                        toolItem.setEnabled(enabled);
                    }
                }
                if (checkChanged) {
                    boolean newValue = action.isChecked();
                    if (toolItem.getSelection() != newValue)
                        toolItem.setSelection(newValue);
                }
            } else if (this.widget instanceof MenuItem) {
                MenuItem menuItem = (MenuItem) this.widget;
                // Popup items and menu-bar items get their labels built differently.
                boolean popup = isPopupMenuItem(menuItem);

                if (textChanged) {
                    // outside a menu bar the text is shown without accelerator
                    if (popup) {
                        String text = action.getText();
                        if (text != null) {
                            menuItem.setText(Action.removeAcceleratorText(text));
                        }
                    } else {
                        // In a menu bar, the text from the overrides wins; the action's text is
                        // used only when the overrides give none.
                        String result = null;
                        IContributionManagerOverrides overrides = null;
                        if (getParent() != null) {
                            overrides = getParent().getOverrides();
                        }
                        if (overrides != null) {
                            result = getParent().getOverrides().getText(this);
                        }
                        if (result == null) {
                            result = action.getText();
                        }
                        if (result != null) {
                            String shortText = Action.removeAcceleratorText(result);
                            String acceleratorText = null;
                            Integer accelerator = null;
                            if (overrides != null) {
                                acceleratorText = overrides.getAcceleratorText(this);
                                accelerator = overrides.getAccelerator(this);
                            }
                            if (acceleratorText == null) {
                                // When no accelerator text is supplied, it is taken from after the
                                // separator in the full text. For example, "Open\tCtrl+O" gives
                                // the short text "Open" (length 4); since 5 < 11, substring(5)
                                // yields "Ctrl+O".
                                if (shortText.length() + 1 < result.length()) {
                                    acceleratorText = result.substring(shortText.length() + 1);
                                }
                            }
                            if (accelerator == null) {
                                accelerator = new Integer(action.getAccelerator());
                            }
                            // Only accelerator values of 0 or more reach the widget.
                            if (accelerator.intValue() >= 0) {
                                menuItem.setAccelerator(accelerator.intValue());
                            }
                            if (acceleratorText == null) {
                                menuItem.setText(shortText);
                            } else {
                                // A tab separates the label from the shortcut text shown in the
                                // menu item.
                                menuItem.setText(shortText + '\t' + acceleratorText);
                            }
                        }
                    }
                }

                if (imageChanged) {
                    // Menu items do not force an image, so an action without one leaves the item
                    // with no image.
                    applyImage(false);
                }


                if (enableStateChanged) {
                    boolean enabled = action.isEnabled() && isEnabledByOverrides();
                    if (menuItem.getEnabled() != enabled) {
                        menuItem.setEnabled(enabled);
                    }
                }
                if (checkChanged) {
                    boolean newValue = action.isChecked();
                    if (menuItem.getSelection() != newValue)
                        menuItem.setSelection(newValue);
                }
            } else if (this.widget instanceof Button) {
                Button button = (Button) this.widget;
                // When the image changed and one was applied, the text is skipped. In every other
                // case, including a text-only change, the text is set.
                if (imageChanged && applyImage(false)) {
                    // don't do text
                    // if there is an image
                } else {
                    if (textChanged) {
                        String text = action.getText();
                        if (text != null) 
                            button.setText(text);
                    }
                }
                if (tooltipTextChanged) {
                    button.setToolTipText(action.getToolTipText());
                }
                if (enableStateChanged) {
                    boolean enabled = action.isEnabled() && isEnabledByOverrides();
                    if (button.getEnabled() != enabled) {
                        button.setEnabled(enabled);
                    }
                }
                if (checkChanged) {
                    boolean newValue = action.isChecked();
                    if (button.getSelection() != newValue)
                        button.setSelection(newValue);
                }
            }
        }
    }

    /**
     * Returns whether the widget ended up showing an image in its normal state.
     */
    private boolean applyImage(boolean forceImage) {
        ImageCache imageCache = getImageCache();

        if (widget instanceof ToolItem) {
            Image image = imageCache.getImage(action.getImageDescriptor());
            Image hotImage = imageCache.getImage(action.getHoverImageDescriptor());
            Image disabledImage = imageCache.getImage(action.getDisabledImageDescriptor());

            // With only a hover image, its gray version becomes the normal image. With only a
            // normal image, that image becomes the hover image and its gray version the normal
            // one. Either way the item shows gray at rest and colour on hover.
            if (image == null && hotImage != null) {
                image = imageCache.getGrayImage(action.getHoverImageDescriptor());
            } else if (hotImage == null && image != null) {
                hotImage = image;
                image = imageCache.getGrayImage(action.getImageDescriptor());
            }

            if (forceImage && (hotImage == null && image == null)) {
                image = imageCache.getMissingImage();
            }
            // The disabled image is set only when the action provides one.
            if (disabledImage != null) {
                ((ToolItem) widget).setDisabledImage(disabledImage);
            }

            ((ToolItem) widget).setHotImage(hotImage);
            ((ToolItem) widget).setImage(image);
            return image != null;
        } else if (widget instanceof Item || widget instanceof Button) {
            // Menu items and buttons show the hover image when there is one, otherwise the normal
            // image.
            Image hotImage = imageCache.getImage(action.getHoverImageDescriptor());
            if (hotImage == null) hotImage = imageCache.getImage(action.getImageDescriptor());

            if (forceImage && hotImage == null) {
                hotImage = imageCache.getMissingImage();
            }

            if (widget instanceof Item) {
                ((Item) widget).setImage(hotImage);
            } else if (widget instanceof Button) {
                ((Button) widget).setImage(hotImage);
            }
            return hotImage != null;
        }
        return false;
    }

    /**
	 * Format cache of images for use in the SWT widgetry. SWT does not dispose
	 * the images once the widget is disposed (you are responsible for that), so
	 * we cache them and release them explicitly.
	 */
	private class ImageCache {
		/**
		 * Holds one entry per descriptor, keyed by the descriptor's equals and hashCode. Images
		 * are created on first request and live until disposeAll.
		 */
		private Map entries;
		private Image missingImage;

		ImageCache() {
			super();
			entries = new HashMap(11);
		}
		Entry getEntry(ImageDescriptor descriptor) {
			Entry entry = (Entry) entries
					.get(descriptor);
			if (entry == null) {
				entry = new Entry();
				entries.put(descriptor, entry);
			}
			return entry;
		}
		/**
		 * @param descriptor
		 * @return
		 */
		Image getImage(ImageDescriptor descriptor) {
			if (descriptor == null) {
				return null;
			}
			Entry entry = getEntry(descriptor);
			if (entry.image == null) {
				// Each image is created once per descriptor and then reused.
				entry.image = descriptor.createImage();
			}
			return entry.image;
		}
		Image getGrayImage(ImageDescriptor descriptor) {
			if (descriptor == null) {
				return null;
			}
			Entry entry = getEntry(descriptor);
			if (entry.grayImage == null) {
				Image image = getImage(descriptor);
				if (image != null) {
					// The gray image is derived from the cached normal image and cached
					// separately. Entry.dispose releases both.
					entry.grayImage = new Image(null, image, SWT.IMAGE_GRAY);
				}
			}
			return entry.grayImage;
		}
		/**
		 * @return
		 */
		Image getMissingImage() {
			if (missingImage == null) {
				// Going through getImage stores the placeholder in entries, so disposeAll also
				// releases it.
				missingImage = getImage(ImageDescriptor.getMissingImageDescriptor());
			}
			return missingImage;
		}
		void disposeAll() {
			for (Iterator it = entries.values().iterator(); it.hasNext();) {
				Entry entry = (Entry) it.next();
				entry.dispose();
			}
			// Entries are disposed first and then removed, so no image stays referenced after
			// being disposed.
			entries.clear();
		}
		private class Entry {
			protected Image image;
			protected Image grayImage;
			void dispose() {
				if (image != null) {
					image.dispose();
					image = null;
				}
				if (grayImage != null) {
					grayImage.dispose();
					grayImage = null;
				}
			}
		}
	}

    //---------------------
    // Classe "intermediaire"
    //---------------------		

    private class ActionListener implements Listener, IPropertyChangeListener {

        /*
         * (non-Javadoc)
         * 
         * @see
         * org.eclipse.jface.util.IPropertyChangeListener#propertyChange(org.
         * eclipse.jface.util.PropertyChangeEvent)
         */
        public void propertyChange(PropertyChangeEvent event) {
            // One listener object serves both the action's property changes and the widget events.
            propertyChanged(event);
        }

        /*
         * (non-Javadoc)
         * 
         * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
         */
        public void handleEvent(Event event) {
            dispatchEvent(event);
        }
    }
}
