/* Placeholder for the OM SDK service script, which is not served: it only marks the page. */
window.omidStub = true;
