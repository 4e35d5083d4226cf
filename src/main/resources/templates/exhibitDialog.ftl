<?xml version="1.0" encoding="UTF-8"?>
<!-- An exhibit dialog (TemplateType.EXHIBIT_DIALOG): the exhibit pages in the tabbing container. -->
<panel name="exhibitDialog" layout="BorderLayout">
  <tabbingContainer constraints="BorderLayout.CENTER"/>
</panel>
