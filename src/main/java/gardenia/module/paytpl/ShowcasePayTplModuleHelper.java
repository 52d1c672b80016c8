/*
 * Loads input form definitions from a module's resource folder and takes their first screen. The
 * screen and field counts are checked, and the icon is set from the current service's image.
 * readScreenDesc calls readForm, which expects exactly one screen, and then createScreenDesc.
 */
package gardenia.module.paytpl;

import gardenia.session.Session;

import java.io.File;
import java.util.Locale;

import plfx.util.Locator;

import ru.softlogic.input.model.form.Form;
import ru.softlogic.input.model.screen.description.ScreenDescription;
import ru.softlogic.parser.ParseException;
import ru.softlogic.parser.uni.Parser;
import ru.softlogic.system.util.PathUtils;

public class ShowcasePayTplModuleHelper {

	public static final String MODULE_PAYTPL_ID = "paytpl";

	public final static String SRV_PROP_TEMPLATE_SAVE = "keeper.template.save";

	public static Form readForm(String moduleId, String formName, Locale locale, int screenCount) throws ParseException {
		// For moduleId "paytpl" and formName "phone.xml", the path is
		// /res/module/paytpl/phone.xml.
		Form form = Parser.getForm(PathUtils.getFilePath("/res/module/" + moduleId + File.separator + formName),
				(short) 0, PathUtils.getFilePath("/res/module/input/ds/"));

		if (form.getScreenSequence().getScreens().size() != screenCount) {
			throw new ParseException("Wrong number of screens");
		}

		return form;
	}

	public static ScreenDescription readScreenDesc(String moduleId, String formName, Locale locale, int fieldCount) throws ParseException {
		Form form = readForm(moduleId, formName, locale, 1);
		return ShowcasePayTplModuleHelper.createScreenDesc(form, fieldCount);
	}

	public static ScreenDescription createScreenDesc(Form form, int fieldCount) throws ParseException {
		ScreenDescription sd = form.getScreenSequence().getScreens().get(0);

		// A form whose first screen has a different number of fields is rejected as a
		// ParseException.
		if (sd.getSequence().getFields().size() != fieldCount) {
			throw new ParseException("Wrong number of fields");
		}
		String img = Session.getService().getImage();
		// A null or empty service image sets the icon to null.
		if (img != null && !img.isEmpty()) {
			sd.setIcon(Locator.getPath("/gui/skin/{name}/img/" + img));
		} else {
			sd.setIcon(null);
		}
		return sd;
	}
}
