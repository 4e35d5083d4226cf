<?xml version="1.0" encoding="UTF-8"?>
<!-- The scanned page viewer (TemplateType.IMAGE_VIEWER): the image label is mapped onto the model. -->
<panel name="imageViewer" layout="BorderLayout">
  <label id="imageLabel" constraints="BorderLayout.CENTER"/>
</panel>
