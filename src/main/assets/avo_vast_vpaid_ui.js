/*
 * The VPAID player page's layout: the creative's slot and its video slot, both as large as the
 * player (res/raw/avo_vast_vpaid_player).
 */
var avoVPAIDUi = {
  slot: function () {
    return document.getElementById('avosdk-slot');
  },
  videoSlot: function () {
    return document.getElementById('avosdk-videoslot');
  },
  resize: function (width, height) {
    var elements = [this.slot(), this.videoSlot()];
    for (var i = 0; i < elements.length; i++) {
      elements[i].style.width = width + 'px';
      elements[i].style.height = height + 'px';
    }
  }
};
