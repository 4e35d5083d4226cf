<?xml version="1.0" encoding="UTF-8"?>
<!-- An exhibit dialog (TemplateType.EXHIBIT_DIALOG): its title bar (the title and the close button) and the exhibit pages in the
     tabbing container. -->
<panel name="exhibitDialog" layout="BorderLayout">
  <titleBarPanel layout="BorderLayout" constraints="BorderLayout.NORTH">
    <label text="${(model.title!"")?xml}" icon="Images.exhibit" constraints="BorderLayout.CENTER"/>
    <button name="close" text="Close" constraints="BorderLayout.EAST"/>
  </titleBarPanel>
  <tabbingContainer constraints="BorderLayout.CENTER"/>
</panel>
