<p>Welcome to the sample.</p>
