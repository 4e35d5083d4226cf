<?xml version="1.0" encoding="UTF-8"?>
<!-- The navigator dialog (TemplateType.NAVIGATOR): its title. -->
<panel name="navigator" layout="BorderLayout">
  <label id="titleLabel" text="${(model.title!"")?xml}" constraints="BorderLayout.NORTH"/>
</panel>
