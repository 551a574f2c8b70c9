Sample book MYBOOK: stands in for a book file; the program never reads its content.
