<?xml version="1.0" encoding="UTF-8"?>
<!-- The comment dialog (TemplateType.COMMENT_DIALOG): the candidate's comment on the item; Save keeps it (also when the dialog closes
     otherwise), Cancel drops the change. The buttons' action commands are DialogButton ids. -->
<optionDialogPanel name="commentDialog" layout="BorderLayout">
  <titleBarPanel layout="BorderLayout" constraints="BorderLayout.NORTH">
    <label text="${(model.title!"")?xml}" constraints="BorderLayout.CENTER"/>
  </titleBarPanel>
  <scrollpane constraints="BorderLayout.CENTER">
    <commentTextArea rows="8" columns="40" lineWrap="true" wrapStyleWord="true"/>
  </scrollpane>
  <panel constraints="BorderLayout.SOUTH">
    <windowCloseButton text="Save" actionCommand="Save"/>
    <windowCloseButton text="Cancel" actionCommand="Cancel"/>
  </panel>
</optionDialogPanel>
