<?xml version="1.0" encoding="UTF-8"?>
<!-- The navigator dialog (TemplateType.NAVIGATOR): the review screen. Its title, then in the review panel a collapsible
     panel for each section with a row (toggle bar) for each of its items: the item's name, a link that goes to it (its
     action command is the item's journal index), and its marks; below, the buttons that review the items in turn. -->
<panel name="navigator" layout="BorderLayout">
  <label id="titleLabel" text="${(model.title!"")?xml}" constraints="BorderLayout.NORTH"/>
  <reviewPanel layout="GridLayout(0,1)" constraints="BorderLayout.CENTER">
<#list (model.sections![]) as section>
    <collapsiblePanel leftLabel="${section.title?xml}" rightLabel="${section.status?xml}">
<#list section.items as item>
      <toggleBar actionCommand="${item.index}" leftText="${item.name?xml}" rightText="${item.marks?xml}" selected="${item.flagged?c}">
        <gridbagconstraints gridx="0" gridy="${item?index}" weightx="1.0" fill="2"/>
      </toggleBar>
</#list>
    </collapsiblePanel>
</#list>
  </reviewPanel>
  <!-- the review sequences of the part's items (action command: all, incomplete, marked); a button of items required
       is hidden while its group is empty -->
  <panel constraints="BorderLayout.SOUTH">
    <reviewScreenPanelButton actionCommand="all" text="${(model.reviewAll!"")?xml}" alwaysVisible="true"/>
    <reviewItemsPanelButton actionCommand="incomplete" text="${(model.reviewIncomplete!"")?xml}" displayPolicy="items_required"/>
    <reviewItemsPanelButton actionCommand="marked" text="${(model.reviewMarked!"")?xml}" displayPolicy="items_required"/>
  </panel>
</panel>
