/*
 * Builds the viewer filter and selection validator for workspace resource dialogs. Each is created
 * on first request and cached in a static field. The schema filter wraps a name-pattern filter in
 * an inverting filter. It shows every container, plus the resources whose names match the
 * registry's patterns for "text/xml+xsd".
 */
package com.prireren.xmlstudio.viewers.providers;

import com.prireren.smartnode.mimetypes.MimeTypeRegistry;
import com.prireren.xmlstudio.ide.IDEStatusConstants;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;
import org.eclipse.core.text.StringMatcher;

public class ResourceFilterFactory {
	private static ViewerFilter defaultSchemaFilter = null;
	private static ISelectionStatusValidator fileValidator = null;

	public static ViewerFilter getDefaultSchemaResourceFilter() {
		if (defaultSchemaFilter != null)
			return defaultSchemaFilter;
		// On its own the pattern filter hides matching names; the inversion below turns it into a
		// filter that shows only them. A non-resource element is shown by the pattern filter and
		// therefore hidden by the inverted one.
		ResourcePatternFilter patternFilter = new ResourcePatternFilter();
		patternFilter
				.setPatterns(MimeTypeRegistry.getDefault().getResourcePatterns(
						"text/xml+xsd"));
		defaultSchemaFilter = new InverseViewerFilter(patternFilter);
		return defaultSchemaFilter;
	}

	public static ISelectionStatusValidator getResourceFileValidator() {
		if (fileValidator == null) {
			fileValidator = new FileResourceValidator();
		}
		return fileValidator;
	}

	public static class FileResourceValidator implements
			ISelectionStatusValidator {

		public IStatus validate(Object[] selection) {
			// Accepts exactly one selected object. An empty, multiple or non-resource selection
			// gets the undefined-selection status, and a folder, project or missing file gets the
			// non-file status.
			if (selection == null || selection.length != 1)
				return IDEStatusConstants.RESOURCE_UNDEFINED_SELECTION_STATUS;
			if (!(selection[0] instanceof IResource))
				return IDEStatusConstants.RESOURCE_UNDEFINED_SELECTION_STATUS;
			IResource rs = (IResource) selection[0];
			if ((rs.getType() == IResource.FILE) && rs.exists())
				return Status.OK_STATUS;
			return IDEStatusConstants.RESOURCE_NON_FILE_STATUS;
		}

	}

	/**
	 * Hides the resources whose name matches one of its patterns (wildcards * and ?).
	 */
	static class ResourcePatternFilter extends ViewerFilter {

		private StringMatcher[] matchers = new StringMatcher[0];

		public void setPatterns(String[] patterns) {
			// A null pattern array leaves no matchers, so select then shows every element.
			matchers = new StringMatcher[patterns == null ? 0 : patterns.length];
			for (int i = 0; i < matchers.length; i++)
				matchers[i] = new StringMatcher(patterns[i], true, false);
		}

		public boolean select(Viewer viewer, Object parentElement, Object element) {
			if (!(element instanceof IResource))
				return true;
			String name = ((IResource) element).getName();
			for (int i = 0; i < matchers.length; i++)
				if (matchers[i].match(name))
					return false;
			return true;
		}
	}

	static class InverseViewerFilter extends ViewerFilter {

		private ViewerFilter filter;

		public InverseViewerFilter(ViewerFilter filter) {
			this.filter = filter;
		}

		public boolean select(Viewer viewer, Object parentElement,
				Object element) {
			// Containers are always shown so the user can still expand down to matching files.
			if (element instanceof IContainer)
				return true;
			if (filter == null)
				return true;
			return !filter.select(viewer, parentElement, element);
		}

	}
}
