/*
 * Declares the ways to obtain a DialogHost2 for a message, given as a resource Message or plain
 * text, optionally with an icon style and button set.
 */
package vue.exam.driver.ui.dialog;

import vue.exam.core.resource.Message;

public interface MessageDialogFactory {

    DialogHost2 createStyledDialog(Message message, MessageDialogFactoryImpl.IconStyle style, MessageDialogFactoryImpl.AvailableButtons availableButtons);

    /**
     * Each WithOption variant adds a flag for showing the submit option.
     */
    DialogHost2 createStyledDialogWithOption(Message message, MessageDialogFactoryImpl.IconStyle style, MessageDialogFactoryImpl.AvailableButtons availableButtons, boolean displaySubmitOption);


    DialogHost2 createTextDialog(String message);

    DialogHost2 createTextDialogWithOption(String message, boolean displaySubmitOption);


    DialogHost2 createMessageDialog(Message message);

    DialogHost2 createMessageDialogWithOption(Message message, boolean displaySubmitOption);


    DialogHost2 createSimpleDialog(Message message);

}
