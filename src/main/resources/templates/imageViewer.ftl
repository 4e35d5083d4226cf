<?xml version="1.0" encoding="UTF-8"?>
<!-- The scanned page viewer (TemplateType.IMAGE_VIEWER): its controls (fit option, previous and next page, "Page x of y",
     delete) above the page, and Close; both are mapped onto the model by their ids. -->
<panel name="imageViewer" layout="BorderLayout">
  <imageViewerControlPanel id="controlPanel" constraints="BorderLayout.NORTH"/>
  <imageViewPanel id="imageViewPanel" preferredSize="600,700" constraints="BorderLayout.CENTER"/>
  <panel constraints="BorderLayout.SOUTH">
    <windowCloseButton text="Close" actionCommand="Close"/>
  </panel>
</panel>
