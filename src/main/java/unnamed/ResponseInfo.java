package unnamed;

public interface ResponseInfo {
	int getDividerColor();

	int getButtonColor(boolean pressed);

	int getButtonShadeColor(boolean pressed);

	int getTextColor();

	TextCanvas getFont();
}
