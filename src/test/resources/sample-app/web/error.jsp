<html><body><p>Something went wrong.</p></body></html>
