<?xml version="1.0" encoding="UTF-8"?>
<!-- The scratch pad dialog (TemplateType.SCRATCH_PAD_DIALOG): the section's scratch pad, its edit buttons (action commands: DialogButton
     ids; Undo and Redo are handed to the scratch pad) and Close. -->
<optionDialogPanel name="scratchPadDialog" layout="BorderLayout">
  <titleBarPanel layout="BorderLayout" constraints="BorderLayout.NORTH">
    <label text="${(model.title!"")?xml}" constraints="BorderLayout.CENTER"/>
  </titleBarPanel>
  <scrollpane constraints="BorderLayout.CENTER">
    <scratchPadTextArea rows="10" columns="40"/>
  </scrollpane>
  <panel constraints="BorderLayout.SOUTH">
    <optionButton text="Cut" actionCommand="Cut"/>
    <optionButton text="Copy" actionCommand="Copy"/>
    <optionButton text="Paste" actionCommand="Paste"/>
    <optionButton text="Undo" actionCommand="Undo"/>
    <optionButton text="Redo" actionCommand="Redo"/>
    <windowCloseButton text="Close" actionCommand="Close"/>
  </panel>
</optionDialogPanel>
