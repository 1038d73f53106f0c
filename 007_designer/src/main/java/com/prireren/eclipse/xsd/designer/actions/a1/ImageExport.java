/*
 * Exports a picture of the schema diagram, either the figure of the selected part to the clipboard
 * or the whole root figure to a file named after the editor's file input. run first builds a
 * palette from the plugin's colour table and model images. It then performs the Export inside the
 * workbench window's progress runner, clearing the viewer selection for the duration and restoring
 * it afterwards. Failures are gathered into errorMessage and traced. needRefresh, called at
 * construction and on modifier changes, enables the action only when exactly one structured item
 * is selected.
 */
package com.prireren.eclipse.xsd.designer.actions.a1;

import com.prireren.eclipse.xsd.designer.DesignerPlugin;
import com.prireren.eclipse.xsd.designer.Images;
import com.prireren.eclipse.xsd.designer.Messages;
import com.prireren.eclipse.xsd.designer.editors.e1.Modifier;
import com.prireren.eclipse.xsd.designer.editors.e1.XSDEditorAbstract;
import com.prireren.eclipse.xsd.designer.model.m1.Any;
import com.prireren.eclipse.xsd.designer.model.m1.AnyAttribute;
import com.prireren.eclipse.xsd.designer.model.m1.Attribute;
import com.prireren.eclipse.xsd.designer.model.m1.AttributeGroup;
import com.prireren.eclipse.xsd.designer.model.m1.ComplexType;
import com.prireren.eclipse.xsd.designer.model.m1.Element;
import com.prireren.eclipse.xsd.designer.model.m1.Facet;
import com.prireren.eclipse.xsd.designer.model.m1.ModelGroup;
import com.prireren.eclipse.xsd.designer.model.m1.Notation;
import com.prireren.eclipse.xsd.designer.model.m1.SchemaLink;
import com.prireren.eclipse.xsd.designer.model.m1.SimpleType;
import com.prireren.eclipse.xsd.designer.view.ColorComponentConstants;
import com.prireren.eclipse.xsd.utils.image.Export;
import com.prireren.eclipse.xsd.utils.image.PalletteCreator;
import com.prireren.xmlstudio.ide.IDEConstants;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PlatformUI;

public class ImageExport extends Action implements Modifier.IModifierListener
{
    /**
     * Id of the clipboard variant; the file variant uses the shared IDE export action id instead.
     */
    public final static String ID_CLIPBOARD = "XSD.ImageExport.action.clip";

    public final static ImageDescriptor IMAGE_EXPORT_CLIPBOARD = Images.getImageDescriptor("clipboard.gif");

    protected XSDEditorAbstract editor = null;

    /**
     * Reset at the start of each run and overwritten by whichever failure happens last, either
     * inside the runnable or from the runner itself.
     */
    protected String errorMessage = null;

    /**
     * Fixed at construction. It selects the id, texts and icon, and decides whether the selected
     * figure or the root figure is exported.
     */
    protected boolean clipboard = false;

    /**
    * Конструктор
    * @param editor			Редактор
    * @param clipboard		Признак работы с буфером
    */
    public ImageExport(final XSDEditorAbstract editor, final boolean clipboard)
    {
        // The text is empty here and replaced by setText in either branch below.
        super("");

        this.clipboard = clipboard;

        if(this.clipboard)
        {
            setId(ID_CLIPBOARD);
            setText(Messages.getString("image.exportclip.label"));
            setToolTipText(Messages.getString("image.exportclip.tooltip"));
            setImageDescriptor(IMAGE_EXPORT_CLIPBOARD);
        }
        else
        {
            setId(IDEConstants.XML_DOCUMENT_EXPORT_ACTION_ID);
            setText(Messages.getString("image.export.label"));
            setToolTipText(Messages.getString("image.export.tooltip"));
        }

        this.editor = editor;
        // editor must be assigned before this listener registration and the needRefresh call,
        // because both dereference it.
        this.editor.getModifier().addModiferListener(this);

        needRefresh();
    }

    /**
    * Выполнение экспорта изображения
    */
    public void run()
    {
        // формируем палитру для экспорта
        final RGB[] palette = createPalette();

        errorMessage = null;
        try
        {
            // экспорт выполняется в потоке интерфейса без возможности отмены
            PlatformUI.getWorkbench().getActiveWorkbenchWindow().run(false, false, new IRunnableWithProgress()
            {
                // Runs with fork false on the UI thread, without cancel, since it touches figures
                // and the viewer.
                public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
                {
                    Export exporter = null;
                    if(clipboard)
                        exporter = new Export(editor.getCurrentSelection().getFigure());
                    else
                    {
                        // Stays null when the input is not file-based, so Export then receives a
                        // null name.
                        String nameRoot = null;
                        if(editor.getEditorInput() instanceof IFileEditorInput)
                            nameRoot = ((IFileEditorInput) editor.getEditorInput()).getName();

                        exporter = new Export(editor.getRootEditPart().getFigure(), nameRoot);
                    }

                    // задаем локальную палитру
                    exporter.setPalette(palette);

                    // снимаем выделение на время экспорта
                    ISelection selection = editor.getActiveViewer().getSelection();
                    // The selection is saved first so that it can be restored once the export
                    // finishes.
                    editor.getActiveViewer().deselectAll();

                    // запускаем процесс экспорта
                    try
                    {
                        exporter.perform();
                    }
                    catch(Exception x)
                    {
                        // Only perform is guarded, so the selection restore below still runs after
                        // an export failure.
                        errorMessage = x.getMessage();
                    }
                    editor.getActiveViewer().setSelection(selection);
                }
            });
        }
        catch(InvocationTargetException x)
        {
            errorMessage = x.getMessage();
        }
        catch(InterruptedException x)
        {
            errorMessage = x.getMessage();
        }

        // Only traced; run itself neither throws nor returns a status.
        if(errorMessage != null) DesignerPlugin.traceError(errorMessage);
    }

    /**
    * Создание полной палитры цветов плагина XSD Designer
    * @return    Палитра
    */
    protected RGB[] createPalette()
    {
        // полная палитра
        final PalletteCreator creator = new PalletteCreator();

        // цветов
        final Color[][] colors = ColorComponentConstants.m_colors;
        // Rows may differ in length, and null slots in the colour table are skipped.
        for(int i = 0; i < colors.length; i++)
            for(int j = 0; j < colors[i].length; j++)
                if(colors[i][j] != null) creator.pushColorToPallete(colors[i][j]);

        // все изображения XSD
        // Изображения графических элементов
        creator.pushImageToPallete(Attribute.IMAGE);
        creator.pushImageToPallete(AttributeGroup.IMAGE);

        // The check and uncheck images of both type kinds are pushed along with the plain ones.
        creator.pushImageToPallete(ComplexType.IMAGE);
        creator.pushImageToPallete(ComplexType.IMAGE_CHECK);
        creator.pushImageToPallete(ComplexType.IMAGE_UNCHECK);

        creator.pushImageToPallete(SimpleType.IMAGE);
        creator.pushImageToPallete(SimpleType.IMAGE_CHECK);
        creator.pushImageToPallete(SimpleType.IMAGE_UNCHECK);

        creator.pushImageToPallete(Any.IMAGE);
        creator.pushImageToPallete(AnyAttribute.IMAGE);
        creator.pushImageToPallete(AttributeGroup.IMAGE);
        creator.pushImageToPallete(Element.IMAGE);

        creator.pushImageToPallete(Facet.IMAGE_FACET_ENUM);
        creator.pushImageToPallete(Facet.IMAGE_FACET_FR_DIGEST);
        creator.pushImageToPallete(Facet.IMAGE_FACET_LENGTH);
        creator.pushImageToPallete(Facet.IMAGE_FACET_MAX_EX);
        creator.pushImageToPallete(Facet.IMAGE_FACET_MAX_IN);
        creator.pushImageToPallete(Facet.IMAGE_FACET_MAX_LEN);
        creator.pushImageToPallete(Facet.IMAGE_FACET_MIN_EX);
        creator.pushImageToPallete(Facet.IMAGE_FACET_MIN_IN);
        creator.pushImageToPallete(Facet.IMAGE_FACET_MIN_LEN);
        creator.pushImageToPallete(Facet.IMAGE_FACET_PATTERN);
        creator.pushImageToPallete(Facet.IMAGE_FACET_SPACE);
        creator.pushImageToPallete(Facet.IMAGE_FACET_TOTAL_DIG);

        creator.pushImageToPallete(ModelGroup.IMAGE_ALL);
        creator.pushImageToPallete(ModelGroup.IMAGE_CHOICE);
        creator.pushImageToPallete(ModelGroup.IMAGE_SEQUENCE);

        creator.pushImageToPallete(Notation.IMAGE);

        creator.pushImageToPallete(SchemaLink.IMAGE_IMPORT);
        creator.pushImageToPallete(SchemaLink.IMAGE_INCLUDE);
        creator.pushImageToPallete(SchemaLink.IMAGE_REDEFINE);

        // Returns whatever the creator has gathered from the pushed colours and images.
        return creator.getPallete();
    }

    /**
     * Позволяет определить возможность использования команды
     */
    public void needRefresh()
    {
        // Stays disabled while the editor has no active viewer.
        boolean enabled = false;
        if(editor.getActiveViewer() != null)
        {
            // определяем кол-во элементов дерева, если больше одного не годится
            ISelection selection = editor.getActiveViewer().getSelection();
            // The tests run in order: null, then empty, then structured, so the cast below is only
            // reached for a non-empty structured selection.
            enabled = selection != null && selection.isEmpty() == false && selection instanceof IStructuredSelection;
            if(enabled)
            {
                IStructuredSelection structuredSelection = (IStructuredSelection) selection;
                // For example, one selected node enables the action, while two selected nodes
                // disable it.
                enabled = structuredSelection.size() == 1;
            }
        }
        setEnabled(enabled);
    }
};
