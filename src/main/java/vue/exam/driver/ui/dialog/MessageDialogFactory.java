package vue.exam.driver.ui.dialog;

import vue.exam.core.resource.Message;

public interface MessageDialogFactory {

    DialogHost createStyledDialog(Message message, MessageDialogFactoryImpl.IconStyle style, MessageDialogFactoryImpl.AvailableButtons availableButtons);

    DialogHost createStyledDialogWithOption(Message message, MessageDialogFactoryImpl.IconStyle style, MessageDialogFactoryImpl.AvailableButtons availableButtons, boolean displaySubmitOption);


    DialogHost createTextDialog(String message);

    DialogHost createTextDialogWithOption(String message, boolean displaySubmitOption);


    DialogHost createMessageDialog(Message message);

    DialogHost createMessageDialogWithOption(Message message, boolean displaySubmitOption);


    DialogHost createSimpleDialog(Message message);

}
