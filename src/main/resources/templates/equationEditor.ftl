<?xml version="1.0" encoding="UTF-8"?>
<!-- The equation editor dialog (TemplateType.EQUATION_EDITOR): the editor, where the formula is typed, and the palette of
     symbols added to it. -->
<panel name="equationEditor" layout="BorderLayout">
  <mathEditorPanel constraints="BorderLayout.CENTER"/>
  <equationEditorPalettePanel constraints="BorderLayout.SOUTH"/>
</panel>
