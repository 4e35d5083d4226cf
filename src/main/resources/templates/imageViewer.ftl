<?xml version="1.0" encoding="UTF-8"?>
<!-- The scanned page viewer (TemplateType.IMAGE_VIEWER): its controls (fit option, previous and next page, "Page x of y",
     delete) above the page, and Close on a shaded bar; both are mapped onto the model by their ids. -->
<panel name="imageViewer" layout="BorderLayout" componentOrientation="leftToRight">
  <imageViewerControlPanel id="controlPanel" constraints="BorderLayout.NORTH"/>
  <imageViewPanel id="imageViewPanel" preferredSize="600,700" constraints="BorderLayout.CENTER"/>
  <gradientPanel orientation="vertical" startColor="FFFFFF" endColor="B4B4B4" layout="ToolbarLayout(4, 4, 4)"
      border="MatteBorderEx(1, 0, 0, 0, 808080)" constraints="BorderLayout.SOUTH">
    <windowCloseButton text="Close" actionCommand="Close"/>
  </gradientPanel>
</panel>
