/*
 * Steps a restored module replays; SavePayTplModuleImpl uses three.
 */
package gardenia.module.paytpl;

public enum ShowcaseRestorePoint {
	EXIT, LAUNCH, START_SCREEN, LOGIN_SCREEN, TEMPLATE_SCREEN, CONFIRM_SCREEN, SUM_CHANGE_SCREEN;
}
