(function () { return 'js-' + new Date().getTime(); })()
