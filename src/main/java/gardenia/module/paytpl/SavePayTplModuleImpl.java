/*
 * Decides whether to show a phone-number screen before payment, and can attach a verified phone
 * number to the first payment; after that it hands control to the payment module. launch chooses
 * the path from the service's template-save property, the provider type and the session's template
 * state, and shows the phone screen only when none of these skip it. restorePoint records the
 * current step so _restore can replay it. cancelListener keeps the latest cancel callback from the
 * screen, which is used to close it. Paths that do not go back or exit end in toNextModule.
 */
package gardenia.module.paytpl;

import gardenia.app.SystemProp;
import gardenia.core.BaseScreenListener;
import gardenia.module.Environment;
import gardenia.module.ExitIntent;
import gardenia.module.ModuleHelper;
import gardenia.module.PaymentTemplateState;
import gardenia.module.Restorable;
import gardenia.module.stage.payment.BackIntent;
import gardenia.session.Session;

import java.util.HashMap;
import java.util.Map;

import plfx.screen.pay.CommonSumScreen;
import plfx.shell2.dialog.Dialog;

import ru.softlogic.input.model.InputElement;
import ru.softlogic.input.model.screen.ActionType;
import ru.softlogic.input.model.screen.description.ScreenDescription;
import ru.softlogic.parser.ParseException;
import ru.softlogic.parser.mob.CityProfile;
import ru.softlogic.parser.mob.LocalNumberExtractor;
import ru.softlogic.provider.ProviderType;
import ru.softlogic.services.identify.IdentifyService;
import ru.softlogic.system.util.PathUtils;

public class SavePayTplModuleImpl extends BaseSavePayTplModule {

	private static final String FORM_INPUT_PHONE_ID = "phone.xml";

	private final CityProfile cp;

	/**
	 * Loaded once per instance from the capacity file; its city profile cp is the fallback
	 * operator lookup in verifyNumber.
	 */
	private final LocalNumberExtractor lne = new LocalNumberExtractor(
			PathUtils.getFilePath("/res/module/input/mobile//capacity-local.xml"));

	private ScreenDescription phoneSD;

	private Map<String, Object> data;

	private Runnable cancelListener;

	private CommonSumScreen sumScreen;

	private String cityCode;

	private ShowcaseRestorePoint restorePoint;

	public SavePayTplModuleImpl() {
		// cityCode stays null when the session has no point, and it is passed to getCityProfile
		// unchanged.
		if (Session.getPoint() != null) {
			cityCode = Session.getPoint().getCityCode();
			log.debug("City code: " + cityCode);
		}
		cp = lne.getCityProfile(cityCode);
		log.debug("City profile: " + cp);
	}

	@Override
	protected void _start(Environment environment, CommonSumScreen sumScreen) {
		this.env = environment;
		this.sumScreen = sumScreen;
		launch();
	}

	private void launch() {
		this.restorePoint = ShowcaseRestorePoint.LAUNCH;
		// parseBoolean returns false for a missing property or any text other than "true"
		// (case-insensitive), so an unset property turns saving off.
		boolean saveTemplate = Boolean.parseBoolean((String) Session.getService().getProperties()
				.get(ShowcasePayTplModuleHelper.SRV_PROP_TEMPLATE_SAVE));

		// Checked first, so a mobile provider skips the module even when template saving is on.
		if (ProviderType.Mobile.equals(Session.getService().getProviderType())) {
			this.restorePoint = ShowcaseRestorePoint.EXIT;
			log.info("Skip module, saving payment templates is disabled for mobile provider");
			log.info("Start payment");
			toNextModule();
		} else if (saveTemplate && SystemProp.getPayTplProviderId() != -1) {
			PaymentTemplateState pts = Session.getPaymentTemplateState();
			// A template already in use or being created needs no phone input: the session's
			// keeper.login is copied into the first payment and the payment starts.
			if (pts.isUsingPT() || pts.isCreatePT()) {
				this.restorePoint = ShowcaseRestorePoint.EXIT;
				env.getPack().getPayments()
						.get(0).getData().put("keeper.login", Session.getData()
								.get("keeper.login"));
				log.info("Start payment");
				toNextModule();
			} else {
				// A new store is made on each launch and prefilled from the init data; it backs
				// the phone screen.
				data = new HashMap<String, Object>();
				if (env.getInitData() != null) {
					ModuleHelper.fillStore(env.getInitData(), data);
				}
				toShowInputPhoneScreen();
			}
		} else {
			this.restorePoint = ShowcaseRestorePoint.EXIT;
			if (!saveTemplate) {
				log.info("Skip module, saving payment templates off");
			} else if (SystemProp.getPayTplProviderId() == -1) {
				log.info("Skip module, paytpl provider id is not set");
			} else {
				log.info("Skip module, template is already in use");
			}
			log.info("Start payment");
			toNextModule();
		}
	}

	private void toShowInputPhoneScreen() {
		// Set before loading, so a restore reopens this screen even if the load fails.
		this.restorePoint = ShowcaseRestorePoint.START_SCREEN;
		log.debug(" ----- toShowInputPhoneScreen");
		// The description is cached after the first successful load; after a parse error it stays
		// null and is read again next time.
		if (phoneSD == null) {
			log.debug("Try to load phoneSD");
			try {
				// The last argument is the expected field count; a form with another screen or
				// field count raises ParseException.
				phoneSD = ShowcasePayTplModuleHelper.readScreenDesc(ShowcasePayTplModuleHelper.MODULE_PAYTPL_ID, FORM_INPUT_PHONE_ID,
						Session.getLocale(), 1);
				log.debug("phoneSD load successfully");
			} catch (ParseException ex) {
				log.error("Erron on load phone form", ex);
			}
		}
		if (phoneSD != null) {
			showScreenSafe(phoneSD, data, new InputPhoneScreenListener());
		} else
			onException(new Exception("Phone form is not found"));
	}

	@Override
	protected void _restore(Restorable parent) {
		// Closes the screen that was showing before the step is replayed.
		if (cancelListener != null) {
			cancelListener.run();
		}
		switch (restorePoint) {
		case EXIT:
			// When input was skipped, going back leads to the template-loading module rather than
			// the parent.
			if (Session.getPaymentTemplateState().isSkipInput())
				cancel(new BackIntent(this.env.getModules().getLoadPaymentTemplateModule()));
			else
				cancel(new BackIntent(parent));
			break;
		case LAUNCH:
			launch();
			break;
		case START_SCREEN:
			toShowInputPhoneScreen();
			break;
		}
	}

	private class InputPhoneScreenListener extends BaseScreenListener {
		@Override
		public void onAction(String action, Map<String, Object> data, Runnable cancelListener) {
			log.info("Action: " + action);
			// Stored so that showDialog and _restore can close this screen later.
			SavePayTplModuleImpl.this.cancelListener = cancelListener;
			if (ActionType.isPrev(action)) {
				SavePayTplModuleImpl.this.cancel(new BackIntent(SavePayTplModuleImpl.this.env.getModules()
						.getInputModule()));
			} else if (ActionType.isExit(action)) {
				SavePayTplModuleImpl.this.cancel(new ExitIntent(null, 1));
			} else if (ActionType.isNext(action)) {
				log.debug("data: " + data);
				ModuleHelper.fillStore(data, SavePayTplModuleImpl.this.data);

				Object obj = data.get("keeper.login");
				if ((obj instanceof InputElement)) {
					InputElement ie = (InputElement) obj;

					// When keeper.login is absent, is not an InputElement, or both its values are
					// empty, nothing is attached and the payment starts.
					if (((ie.getOriginalValue() != null) && (!ie.getOriginalValue().isEmpty())) || ((ie.getValue() != null) && (!ie.getValue().isEmpty()))) {

						if (!SavePayTplModuleImpl.this.verifyNumber(ie)) {

							log.info("Спрашиваем пользователя изменить номер или пропустить шаг");
							// Returns here; the dialog's answer decides whether the payment
							// starts.
							showDialog("module/paytpl/incorrect_phone");

							return;
						}

						SavePayTplModuleImpl.this.env.getPack()
								.getPayments().get(0).getData()
										.put("keeper.login", ie);
					}
				}
				log.info("Start payment");
				toNextModule();
			} else
				SavePayTplModuleImpl.this.onUnknownAction(action, data, cancelListener);
		}
	}

	/**
	 * originalValue takes priority over value. The number is valid when the federal lookup gives
	 * an operator other than -1, or when the city profile returns a non-null operator.
	 */
	private boolean verifyNumber(InputElement ie) {
		log.info("Verify input phone number");
		String currentNumber = null;
		if ((ie.getOriginalValue() != null) && (!ie.getOriginalValue().isEmpty())) {
			currentNumber = ie.getOriginalValue();
		} else if ((ie.getValue() != null) && (!ie.getValue().isEmpty())) {
			currentNumber = ie.getValue();
		}

		if (currentNumber == null) {
			return false;
		}
		// An 11-character input such as "79161234567" loses its first character and becomes
		// "9161234567".
		if (currentNumber.length() > 10) {
			currentNumber = currentNumber.substring(1);
		}
		// The converted number is used only for the lookup; the InputElement keeps what was
		// entered.
		String newNumber = cp.convertNumber(currentNumber);
		if (!currentNumber.equals(newNumber)) {
			log.info("Произведена замена номера на: " + newNumber);
			currentNumber = newNumber;
		}
		Short serviceId = IdentifyService.getOperator(currentNumber);
		log.info("Номер сервиса по емкостям: " + serviceId);
		if (serviceId.shortValue() == -1) {
			log.info("Сервис не определен по федеральным емкостям, смотрим городские номера");
			serviceId = cp.getOperator(currentNumber);
			if (serviceId == null) {
				log.info("Сервис не определен по городским номерам");
				return false;
			}

		}

		return true;
	}

	private void toNextModule() {
		this.env.getModules().getPaymentModule().startPayment(this.env, this.sumScreen);
	}

	private void showDialog(String id) {
		Dialog.show(id, actionId -> {
			log.debug("dialog result: " + actionId);
			// Action 0 continues to payment; any other action runs the stored cancelListener.
			if (actionId == 0) {
				log.info("Start payment");
				toNextModule();
			} else {
				cancelListener.run();
			}
		});
	}

	/**
	 * A failure here does not block the payment.
	 */
	private void onException(Exception ex) {
		log.error("Throwed exception", ex);
		log.info("Start payment");
		toNextModule();
	}

}
