package vue.exam.driver.ui.controller;

public interface LookAndFeelController {
 enum ColorCategory {BACKGROUND, FOREGROUND, BORDER, ROLLOVER_FOREGROUND, HIGHLIGHT_BACKGROUND, HIGHLIGHT_FOREGROUND, TWOCOLORBORDER, FOCUS, SELECTION}
 enum FontCategory {SMALL, NORMAL, TEXT_ENTRY, TOOLTIP, ITEM_TEXT, LARGE, MESSAGE; public static FontCategory forName(String s){return null;}}
}
