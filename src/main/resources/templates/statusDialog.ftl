<?xml version="1.0" encoding="UTF-8"?>
<!-- The status dialog (TemplateType.STATUS_DIALOG): the message of the model. -->
<panel name="statusDialog" layout="BorderLayout">
  <label id="messageLabel" text="${(model.message!"")?xml}" constraints="BorderLayout.CENTER"/>
</panel>
